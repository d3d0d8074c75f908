/*
 * Exercises mobile-number sign-in on LoginActivity against a BackendServer that a SignInDevice
 * starts, with one-tap sign-in turned off. open grants the notification permission, builds the
 * screen and waits for the country list. submit types a number, taps continue and, only if a
 * request went out, waits for either a started screen or a new dialog. LoginOTPVerifyActivityTest
 * reuses open and submit to reach its own screen.
 */
package nortetor.app.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import nortetor.app.R;
import nortetor.app.common.CommonUtils;
import nortetor.app.model.AppPrefs;
import nortetor.app.view.HomeScreenActivity;
import nortetor.app.view.SplashRoutingTest;
import nortetor.app.view.WebviewActivity;
import nortetor.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in by mobile number on LoginActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashRoutingTest.ShadowFirebaseMessaging.class, instrumentedPackages = "com.google.firebase.messaging")
public class LoginActivityTest {
    private final SignInDevice device = new SignInDevice();
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = device.start();
        // One-tap is switched off on the backend before any screen opens, for every test here.
        backend.setOneTapEnabled(false);
    }

    @After
    public void stop() {
        device.stop();
    }

    /** Opens the screen and waits until the country list has arrived and been preselected. */
    static LoginActivity open() throws Exception {
        // The user allowed notifications before, so the screen asks nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits for the country list adapter and for loading to end, so preselection has happened
        // before a test types.
        SignInDevice.waitFor(() -> activity.binding.countryList.getAdapter() != null && !activity.viewModel.getLoading());
        return activity;
    }

    /** Types number and taps continue; returns the screen the app opens, or null. */
    static Intent submit(LoginActivity activity, String number) throws Exception {
        activity.binding.phoneNumberInput.setText(number);
        activity.binding.submitButton.performClick();
        // An invalid number leaves loading false, so null comes back at once. Otherwise it waits
        // until a start is pending or a dialog other than the progress dialog shows, e.g. the
        // deactivation dialog.
        if (activity.viewModel.getLoading()) {
            SignInDevice.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                    || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != activity.progressDialog));
        }
        // The peek above leaves the intent in place; this call takes it, so a later submit sees
        // only its own start.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void countryListPreselectsAndOnlyAValidNumberRequestsTheOtp() throws Exception {
        backend.addMember(91, "9876543210", false);
        LoginActivity activity = open();
        // The backend offers five countries and India (+91) is preselected.
        assertEquals(5, activity.binding.countryList.getAdapter().getItemCount());
        assertEquals(91, activity.getCountryCode());
        assertEquals("India (+91)", activity.binding.countryCodeInput.getText().toString());

        // A number too short or of the wrong form shows the invalid state and sends nothing.
        assertNull(submit(activity, "98765"));
        // This number differs from the accepted 9876543210 only in its first digit, so the check
        // is not on length alone.
        assertNull(submit(activity, "5876543210"));
        assertEquals(View.VISIBLE, activity.binding.secondLabel.getVisibility());
        assertFalse(activity.viewModel.getLoading());

        Intent otp = submit(activity, "9876543210");
        assertEquals(LoginOTPVerifyActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("9876543210", otp.getStringExtra("MobileNo"));
        // The OTP screen gets the number and an OTPLimit of 2, and the chosen code 91 is saved
        // under COUNTRY_CODE_KEY.
        assertEquals(2, otp.getIntExtra("OTPLimit", 0));
        assertEquals(91, AppPrefs.get(0, CommonUtils.COUNTRY_CODE_KEY));
    }

    @Test
    public void newNumberGoesHomeForRegistration() throws Exception {
        // 9000012345 was never added to the backend, so it counts as new: Home opens with
        // ForRegistration set and a web/register URL.
        Intent home = submit(open(), "9000012345");
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(true, AppPrefs.get(false, "ForRegistration"));
        assertTrue(AppPrefs.get("", "WebViewUrl").toString().startsWith(backend.url() + "web/register"));
    }

    @Test
    public void deactivatedNumberShowsTheDialogWithCallAndWhatsApp() throws Exception {
        backend.addMember(91, "9123456789", true);
        LoginActivity activity = open();
        // submit returns null because no screen starts; the deactivation dialog is the latest
        // dialog.
        assertNull(submit(activity, "9123456789"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.call).performClick();
        // The call button dials the support number, and the second button opens the messaging
        // app's send link for the same number.
        assertEquals("tel:1800000000", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.whatsapp).performClick();
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=1800000000", whatsapp.getDataString());
    }

    @Test
    public void termsAndPrivacyOpenTheWebPage() throws Exception {
        LoginActivity activity = open();
        Spanned text = (Spanned) activity.binding.firstLabel.getText();
        // The label is a Spanned with exactly two ClickableSpans, terms first and then privacy;
        // the first covers the text T&C.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] pages = {"https://www.app.example/terms.html", "https://www.app.example/privacy-policy.html"};
        assertEquals(pages.length, links.length);
        assertEquals("T&C", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        for (int i = 0; i < links.length; i++) {
            // Each click must start WebviewActivity with the matching page in WebViewUrl.
            links[i].onClick(activity.binding.firstLabel);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getStringExtra("WebViewUrl"));
        }
    }
}
