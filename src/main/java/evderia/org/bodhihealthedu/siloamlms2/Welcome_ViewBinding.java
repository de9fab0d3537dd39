/*
 * ButterKnife view binding for Welcome. The constructor looks up welcome_root and feature_image in
 * the given view, the window's decor view by default, and assigns them to the activity's fields,
 * failing if either is missing or of the wrong type; unbind clears them.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Welcome_ViewBinding implements Unbinder {
  private Welcome target;

  @UiThread
  public Welcome_ViewBinding(Welcome target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Welcome_ViewBinding(Welcome target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.welcome_root, "field 'root'", ConstraintLayout.class);
    target.featureImage = Utils.findRequiredViewAsType(source, R.id.feature_image, "field 'featureImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Welcome target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.featureImage = null;
  }
}
