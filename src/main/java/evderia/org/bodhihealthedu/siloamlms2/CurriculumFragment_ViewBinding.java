/*
 * Connects CurriculumFragment's annotated view fields to views from its inflated layout and later
 * clears them. The constructor looks up each id in the source view, checks its type and assigns it
 * to the matching field. unbind nulls the same fields and drops the target reference.
 */
package evderia.org.bodhihealthedu.siloamlms2;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CurriculumFragment_ViewBinding implements Unbinder {
  private CurriculumFragment target;

  @UiThread
  public CurriculumFragment_ViewBinding(CurriculumFragment target, View source) {
    this.target = target;

    target.parrentRecyclerView = Utils.findRequiredViewAsType(source, R.id.all_course, "field 'parrentRecyclerView'", RecyclerView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.courseHeading = Utils.findRequiredViewAsType(source, R.id.courseName, "field 'courseHeading'", TextView.class);
    target.enrollTitle = Utils.findRequiredViewAsType(source, R.id.enrollMessage, "field 'enrollTitle'", TextView.class);
    target.enrollViewDetails = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'enrollViewDetails'", CardView.class);
    target.etPasskey = Utils.findRequiredViewAsType(source, R.id.inputPasskey, "field 'etPasskey'", EditText.class);
    target.enrollNow = Utils.findRequiredViewAsType(source, R.id.enroll_now, "field 'enrollNow'", Button.class);
    target.enrollNowView = Utils.findRequiredView(source, R.id.card_view2, "field 'enrollNowView'");
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurriculumFragment target = this.target;
    // A second unbind throws because the target was already cleared; nulling the fields stops the
    // fragment from holding on to the old views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parrentRecyclerView = null;
    target.coordinatorLayout = null;
    target.courseHeading = null;
    target.enrollTitle = null;
    target.enrollViewDetails = null;
    target.etPasskey = null;
    target.enrollNow = null;
    target.enrollNowView = null;
    target.webView = null;
  }
}
