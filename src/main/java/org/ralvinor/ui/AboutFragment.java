/*
 * Shows the app's about screen: the version text, a contact link and a privacy link, each opening
 * a web page whose address comes from loaded web-page settings when available and from built-in
 * strings otherwise. onCreateView inflates the layout. onActivityCreated then fills in the
 * version, wires a long press on it that copies a stored client id to the clipboard, and makes the
 * whole text of both links clickable spans. Each link is also bound to a plain view click, so the
 * span handlers cancel that pending click to keep one tap from opening a page twice.
 */
package org.ralvinor.ui;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import org.ralvinor.CWBApp;
import org.ralvinor.R;
import org.ralvinor.model.WebPages;
import org.ralvinor.util.Alert;
import org.ralvinor.util.Availability;
import org.ralvinor.util.IntentBuilder;
import org.ralvinor.util.ResourceMgr;
import org.ralvinor.util.SecurePrefs;

public class AboutFragment extends BaseFragment {
    @BindView(R.id.version)
    TextView mVersionTextView;
    @BindView(R.id.contact_us)
    TextView mContactUsTextView;
    @BindView(R.id.privacy)
    TextView mPrivacyTextView;


    public static AboutFragment newInstance() {
        return new AboutFragment();
    }


    @OnClick(R.id.contact_us)
    void contactUs() {
        // Loading may give null. In that case, and also when no ebox page is found, the address
        // falls back to the fixed base joined with the contact_us_link string.
        WebPages.URLS  urlObj =  WebPages.URLS.loadUrls(getContext());
        String contactUrl = ( urlObj != null && urlObj.getWebPages().findEboxPage() != null )  ? urlObj.getWebPages().findEboxPage().getUrl() : "https://contact.example" + getString(R.string.contact_us_link);
        IntentBuilder.openUri(getActivity(), contactUrl);
    }


    /**
     * Called only from the long-press handler after the id was found stored. It returns without
     * doing anything when Availability reports the fragment is not ready.
     */
    void copyClientId()
    {
        if( !Availability.isFragmentReady(this) )
            return;

        String clientId = SecurePrefs.getStringValue(getContext(), "fcm_client_id");
        ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("ClientId", clientId);
        clipboard.setPrimaryClip(clip);

        // Reads the clip back and shows the toast only if the clipboard now holds plain text, so
        // the message quotes what was actually stored rather than the preference value.
        if (clipboard.hasPrimaryClip()) {
            ClipDescription description = clipboard.getPrimaryClipDescription();
            ClipData data = clipboard.getPrimaryClip();

            if (data != null && description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                String copyIt = null;

                // The toast language follows the app language check, and any non-English setting
                // gets the Chinese text.
                if( CWBApp.isEnglishLanguage(getContext()) ) {
                    copyIt = "ClientId value " + data.getItemAt(0).getText() + " copy to clipboard";
                } else {
                    copyIt = "已複製ClientId值" + data.getItemAt(0).getText() + "至剪貼簿";
                }

                Alert.showToast(getContext(), copyIt);
            }
        }
    }


    void showVersion(View v) {
        // Searching the version view for R.id.version returns the view itself, because a View's
        // findViewById matches its own id first.
        TextView ver = v.findViewById(R.id.version);
        ver.setText(ResourceMgr.getAppVersionName(getContext()));
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showVersion(mVersionTextView);

        mVersionTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // With no stored id, a toast says so instead of copying.
                if( SecurePrefs.hasValue(getContext(), "fcm_client_id")) {
                    copyClientId();
                }
                else
                {
                    if( CWBApp.isEnglishLanguage(getContext()) ) {
                        Alert.showToast(getContext(), "No Client ID available");
                    } else {
                        Alert.showToast(getContext(), "目前尚未註冊 Client ID");
                    }
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        // The movement method must be set before the cast below. With a movement method in place,
        // TextView keeps its text as a Spannable, and the span has to be applied to that stored
        // text to become clickable.
        mContactUsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable contactUsSpanText = (Spannable)mContactUsTextView.getText();
        // The span runs from 0 to the text length, so a tap anywhere on the text triggers
        // contactUs.
        contactUsSpanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Drops the view click already posted for this tap so the page opens once.
                widget.cancelPendingInputEvents();
                contactUs();
            }}, 0, contactUsSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mPrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable privacySpanText = (Spannable)mPrivacyTextView.getText();
        privacySpanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget)
            {
                // Cancels the click already queued on the view, which is also bound to privacy.
                widget.cancelPendingInputEvents();
                privacy();
            }}, 0, privacySpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }


    @OnClick(R.id.privacy)
    void privacy() {

        // Title and address both come from the policy page when one is found. Otherwise both fall
        // back: the privacy string becomes the title and the fixed base joined with privacy_link
        // becomes the address.
        WebPages.URLS urlObj = WebPages.URLS.loadUrls(getContext());
        String title = ( urlObj != null && urlObj.getWebPages().findPolicyPage() != null )  ? urlObj.getWebPages().findPolicyPage().getName() : getString(R.string.privacy);
        String policy = ( urlObj != null && urlObj.getWebPages().findPolicyPage() != null )  ? urlObj.getWebPages().findPolicyPage().getUrl() : "https://portal.example" + getString(R.string.privacy_link);
        IntentBuilder.openWebPage(getActivity(), title, policy);
    }


}
