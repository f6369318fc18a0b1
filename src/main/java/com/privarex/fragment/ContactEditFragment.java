/*
 * Form for adding or editing a contact. It reads the mode and contact from arguments and fills the
 * fields. It validates input and saves it through ContactPresenter, then posts a ContactEvent on
 * the EventBus so list screens can update. Mode 1 is add and mode 2 is edit; only mode 2 shows the
 * delete button and the edit title. Saving in add mode or deleting finishes the activity, while
 * saving in any other mode reports action 0 to the listener. Arguments are applied from both
 * setArguments and initView, guarded by whether the views are bound.
 */
package com.privarex.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privarex.videolib.R;
import com.privarex.videolib.bean.ContactInfo;
import com.privarex.videolib.event.ContactEvent;
import com.privarex.videolib.fragment.LogOutTipFrag;
import com.privarex.videolib.listener.LogoutListener;
import com.privarex.videolib.presenter.ContactPresenter;
import com.privarex.videolib.utils.CLCommonUtils;
import com.privarex.videolib.utils.NameSpellHelper;
import com.privarex.videolib.utils.UserManager;
import com.growingio.android.sdk.agent.VdsAgent;

import org.greenrobot.eventbus.EventBus;

public class ContactEditFragment extends BaseContactEditFragment {

    /**
     * Null in add mode until the first save creates one. After that, the same object is mutated,
     * saved and posted on each save.
     */
    private ContactInfo contact;
    private ContactPresenter presenter;
    /**
     * Created on first delete press and reused for later presses.
     */
    private LogOutTipFrag deleteDialog;

    @BindView(R.id.txtTitle)
    TextView txtTitle;

    @BindView(R.id.btnDel)
    Button btnDel;

    @BindView(R.id.edtName)
    EditText edtName;

    @BindView(R.id.edtPhone)
    EditText edtPhone;

    @BindView(R.id.btnRight)
    TextView btnRight;

    // 1 = add a new contact, 2 = edit an existing one
    private int contactType;

    @Override
    protected int getLayoutId() {
        return R.layout.contact_edit;
    }

    @Override
    protected void initView(ViewGroup parentView, Bundle savedInstanceState) {
        loadArguments();
        // The presenter is only used by save and delete, so those clicks depend on initView having
        // run.
        presenter = new ContactPresenter();
    }

    private void loadArguments() {
        // btnDel is non-null only once the views are bound. getInt yields 0 for a missing key,
        // which is neither mode: the delete button stays hidden and the title reads "add", but
        // saving posts type 2 and does not finish.
        if (btnDel != null) {
            contactType = getArguments().getInt("KEY_CONTACT_TYPE");
            btnDel.setVisibility(2 == contactType ? View.VISIBLE : View.GONE);
            contact = getArguments().getParcelable("KEY_CONTACT_DATA");
            populateViews();
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        loadArguments();
    }

    private void populateViews() {
        btnRight.setText(getString(R.string.contact_save));
        txtTitle.setText(getString(2 == contactType ? R.string.contact_title_edit : R.string.contact_title_add));
        // Focus and the soft keyboard are requested 100 ms later, not during this call.
        edtName.postDelayed(new Runnable() {
            @Override
            public void run() {
                edtName.requestFocus();
                CLCommonUtils.showSoftKeyboard(getActivity(), edtName);
            }
        }, 100);
        if (contact != null) {
            edtName.setText(contact.getName());
            edtPhone.setText(contact.getPhone());
            String ownNumber = UserManager.getInstance().getOwnNumber();
            // The phone field cannot be edited when the user's own number ends with this contact's
            // phone. For example, own number 8613800000000 and contact phone 13800000000 match. An
            // empty contact phone also matches.
            edtPhone.setFocusable(!ownNumber.endsWith(contact.getPhone()));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard is hidden whenever the view is torn down, whether or not the user saved.
        CLCommonUtils.hideSoftKeyboard(getActivity(), edtName);
    }

    @OnClick(R.id.btnRight)
    public void onClickSave() {
        String name = edtName.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            CLCommonUtils.showToast(getActivity(), getString(R.string.contact_hint_name));
            return;
        }
        String phone = edtPhone.getText().toString().trim();
        // Length after trimming is the only phone check. For example, "138 0000 000" has 12
        // characters and is rejected, while any 11 characters pass.
        if (11 != phone.length()) {
            CLCommonUtils.showToast(getActivity(), getString(R.string.contact_hint_phone_alert));
            return;
        }
        if (contact == null) contact = new ContactInfo();

        contact.setName(name);
        contact.setPhone(phone);
        // The name spelling is recomputed from the trimmed name on every save.
        contact.setNameSpell(NameSpellHelper.getInstance().getNameSpell(getActivity(), name));
        presenter.saveContact(contact);

        ContactEvent event = new ContactEvent();
        // Add mode posts 0 (added). Every other mode posts 2, which BaseContactFragment treats as
        // updated.
        event.type = (contactType == 1 ? 0 : 2);
        event.contact = contact;
        EventBus.getDefault().post(event);

        // After an edit the screen stays open and the listener gets the saved contact.
        if (contactType == 1) {
            getActivity().finish();
        } else {
            if (listener != null) {
                listener.onContactAction(0, contact);
            }
            CLCommonUtils.hideSoftKeyboard(getActivity(), edtName);
        }
    }

    @OnClick(R.id.btnDel)
    public void onClickDel() {
        if (this.deleteDialog == null) {
            this.deleteDialog = new LogOutTipFrag();
            this.deleteDialog.setTexts(getString(R.string.contact_del_tip), getString(R.string.contact_del));
            this.deleteDialog.setLogoutListener(new LogoutListener() {
                @Override
                public void onLogoutClick() {
                    // Deletion is keyed by phone. Confirming while no contact is loaded does
                    // nothing and leaves the activity open.
                    if (contact != null) {
                        presenter.deleteContact(contact.getPhone());
                        ContactEvent event = new ContactEvent();
                        event.type = 1;
                        event.contact = contact;
                        EventBus.getDefault().post(event);
                        getActivity().finish();
                    }
                }
            });
        }
        LogOutTipFrag dialog = this.deleteDialog;
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Both branches show the same dialog under the tag "LogOutTipFrag". The DialogFragment
        // case goes through VdsAgent.
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fragmentManager, "LogOutTipFrag");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "LogOutTipFrag");
        }
    }

    @OnClick(R.id.btnBack)
    public void onClickBack() {
        // Back reports action 0 without saving. In add mode the contact may still be null.
        if (listener != null) listener.onContactAction(0, contact);
        CLCommonUtils.hideSoftKeyboard(getActivity(), edtName);
    }
}
