/*
 * Connects the name field, number field and search button of an AddBlackListDialog to views found
 * under a given root view, and sets those fields back to null on unbind. If a view is missing or
 * has the wrong type, its lookup throws an exception whose message names the field.
 */
package pelvarel.artfulbits.callblocker.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pelvarel.truemobile.caller.R;

public class AddBlackListDialog_ViewBinding implements Unbinder {
  private AddBlackListDialog target;

  @UiThread
  public AddBlackListDialog_ViewBinding(AddBlackListDialog target, View source) {
    this.target = target;

    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", AppCompatEditText.class);
    target.editNumber = Utils.findRequiredViewAsType(source, R.id.edit_number, "field 'editNumber'", AppCompatEditText.class);
    target.butSearch = Utils.findRequiredViewAsType(source, R.id.but_search, "field 'butSearch'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBlackListDialog target = this.target;
    // Calling unbind a second time throws instead of doing nothing, because the first call clears
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editName = null;
    target.editNumber = null;
    target.butSearch = null;
  }
}
