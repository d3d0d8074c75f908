/*
 * Covers LoginOTPVerifyActivity reached the way the app reaches it. Each test registers a member
 * for MOBILE, submits that number on LoginActivity and builds the OTP screen from the intent it
 * started. The code the backend sent is read back through device.lastOtp and entered by typing, by
 * pasting or through a simulated SMS Retriever broadcast. toastAfter and assertHomeWithSession
 * wait on the toast or the start of Home that each step brings. Resend and the language sheet are
 * checked the same way.
 */
package nortetor.app.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import nortetor.app.R;
import nortetor.app.common.CommonUtils;
import nortetor.app.databinding.OtpBaseBinding;
import nortetor.app.model.AppPrefs;
import nortetor.app.view.HomeScreenActivity;
import nortetor.app.view.LanguageDialogFragment;
import nortetor.app.view.SplashRoutingTest;
import nortetor.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The OTP screen as LoginActivity opens it for a member, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashRoutingTest.ShadowFirebaseMessaging.class, instrumentedPackages = "com.google.firebase.messaging")
public class LoginOTPVerifyActivityTest {
    private static final String MOBILE = "9876543210";
    private final SignInDevice device = new SignInDevice();
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = device.start();
        backend.setOneTapEnabled(false);
        backend.addMember(91, MOBILE, false);
    }

    @After
    public void stop() {
        device.stop();
    }

    /**
     * Goes through LoginActivity for MOBILE and builds the OTP screen from the intent it started,
     * so the extras are the ones the app passes.
     */
    private LoginOTPVerifyActivity open() throws Exception {
        Intent otpScreen = LoginActivityTest.submit(LoginActivityTest.open(), MOBILE);
        return Robolectric.buildActivity(LoginOTPVerifyActivity.class, otpScreen).setup().get();
    }

    /**
     * Joins the four boxes in order, e.g. 1, 2, 3, 4 gives 1234; the leading empty string makes +
     * concatenate the CharSequences as text.
     */
    private static String boxes(OtpBaseBinding b) {
        return "" + b.firstDigitInput.getText() + b.secondDigitInput.getText() + b.thirdDigitInput.getText() + b.fourthDigitInput.getText();
    }

    /** Waits for the answer to a tap and returns the toast it brought. */
    private static String toastAfter(Runnable tap) throws Exception {
        // Clears old toasts first so the wait can only end on a toast this tap caused.
        ShadowToast.reset();
        tap.run();
        SignInDevice.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void assertHomeWithSession(LoginOTPVerifyActivity activity) throws Exception {
        // peek waits without consuming; get then takes the Home intent.
        SignInDevice.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TASK must be set so the sign-in screens are removed from the task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(true, AppPrefs.get(false, "LoggedIn"));
        // Both stored tokens must be 32 characters long.
        assertEquals(32, AppPrefs.get("", "RTN").toString().length());
        assertEquals(32, AppPrefs.get("", "ATN").toString().length());
    }

    @Test
    public void typedCodeIsVerifiedAndOpensHome() throws Exception {
        LoginOTPVerifyActivity activity = open();
        OtpBaseBinding b = activity.mBinding;
        // Submitting with empty boxes must bring only the please-enter toast.
        assertEquals(activity.getString(R.string.please_enter_otp), toastAfter(b.submitButton::performClick));
        String otp = device.lastOtp(MOBILE);
        b.firstDigitInput.setText(otp.substring(0, 1));
        // Typing one digit must move focus to the next box on its own.
        assertTrue(b.secondDigitInput.hasFocus());
        b.secondDigitInput.setText(otp.substring(1, 2));
        b.thirdDigitInput.setText(otp.substring(2, 3));
        b.fourthDigitInput.setText(otp.substring(3));
        b.submitButton.performClick();
        assertHomeWithSession(activity);
    }

    @Test
    public void pastedWrongCodeIsRefusedAndTheSmsCodeSignsIn() throws Exception {
        LoginOTPVerifyActivity activity = open();
        String otp = device.lastOtp(MOBILE);
        // Picks a code sure to be wrong: 4321 when the real one is 1234, else 1234.
        String wrong = otp.equals("1234") ? "4321" : "1234";
        // onPaste must spread the four characters across the boxes.
        activity.onPaste(wrong);
        assertEquals(wrong, boxes(activity.mBinding));
        assertEquals(activity.getString(R.string.enter_correct_otp), toastAfter(activity.mBinding.submitButton::performClick));

        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> " + otp + " is your verification code. FA+9qCX9VSu");
        // The app is made to hold SmsRetriever.SEND_PERMISSION, since a receiver registered with
        // that permission only takes broadcasts from holders of it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        // Filled boxes show the receiver took the code from the message; Home must then open
        // without a tap.
        SignInDevice.waitFor(() -> otp.equals(boxes(activity.mBinding)));
        assertEquals(otp, boxes(activity.mBinding));
        assertHomeWithSession(activity);
    }

    @Test
    public void resendWorksUntilTheLimit() throws Exception {
        LoginOTPVerifyActivity activity = open();
        // With OTPLimit 2 from LoginActivity, the first tap on the header row resends and the
        // second is already refused.
        assertEquals(activity.getString(R.string.otp_sent_again), toastAfter(activity.mBinding.headerRow::performClick));
        assertEquals(activity.getString(R.string.max_otp_reached), toastAfter(activity.mBinding.headerRow::performClick));
    }

    @Test
    public void languageSheetRelaunchesTheScreenInTheChosenLanguage() throws Exception {
        // English is set first so that choosing tm is a real change.
        CommonUtils.AppUtils.INSTANCE.setAppLanguage(RuntimeEnvironment.getApplication(), "en");
        LoginOTPVerifyActivity activity = open();
        activity.mBinding.closeButton.performClick();
        // The idle lets the sheet's fragment transaction run so findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        LanguageDialogFragment sheet = (LanguageDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ChangeLang");
        sheet.mBinding.button1.performClick();
        assertEquals("tm", AppPrefs.get("", "AppLanguage"));
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginOTPVerifyActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(MOBILE, again.getStringExtra("MobileNo"));
        assertTrue(activity.isFinishing());
        LoginOTPVerifyActivity relaunched = Robolectric.buildActivity(LoginOTPVerifyActivity.class, again).setup().get();
        // The stored tm appears in the relaunched screen's configuration as language ta.
        assertEquals("ta", relaunched.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
