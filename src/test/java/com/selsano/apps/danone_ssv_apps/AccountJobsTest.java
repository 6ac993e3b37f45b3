/*
 * Robolectric tests that drive the account screens through their real views and check the results
 * against StandInServer's store and the app's preferences. Tests open screens with launch, act
 * with click and type, follow started activities, and wait with waitUntil for background replies
 * before they assert. Some tests change the server's version, clock offset or routes, and
 * StandInServer.reset runs after each test. The helpers at the end open the change-password
 * dialog, pick a server, wait for progress dialogs to close and find a showing alert dialog by its
 * message text.
 */
package com.selsano.apps.danone_ssv_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.selsano.apps.danone_ssv_apps.activity.FrontActivity;
import com.selsano.apps.danone_ssv_apps.activity.auth.DisclaimerActivity;
import com.selsano.apps.danone_ssv_apps.activity.auth.LoginActivity;
import com.selsano.apps.danone_ssv_apps.activity.auth.MyProfileActivity;
import com.selsano.apps.danone_ssv_apps.activity.auth.ResetPasswordActivity;
import com.selsano.apps.danone_ssv_apps.activity.auth.UpdateEmailActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import standin.StandInServer;
import standin.Store;

/** Account jobs from the launcher: disclaimer, server choice, log in, passwords, profile, logout, version/clock/GPS checks. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Runs after each test, whether it passes or fails, so server changes made by one test are
	 * reset before the next starts.
	 */
	@After
	public void resetServer() {
		StandInServer.reset();
	}

	@Test
	public void launcherShowsDisclaimer_acceptOpensLoginAndIsRemembered_declineCloses() {
		// Uses the package's launcher intent, so the launcher screen declared in the manifest must
		// be the disclaimer.
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		DisclaimerActivity disclaimer = launch(launcher);
		click(disclaimer, R.id.btn_disc_no);
		assertTrue(disclaimer.isFinishing());
		// No next started activity shows that declining does not open login.
		assertNull(shadowOf(disclaimer).getNextStartedActivity());

		disclaimer = launch(launcher);
		click(disclaimer, R.id.btn_disc_yes);
		follow(disclaimer, LoginActivity.class);
		// A fresh launch after accepting goes straight to LoginActivity, which shows the
		// acceptance is remembered across launches.
		follow(launch(launcher), LoginActivity.class);
	}

	@Test
	public void chooseServerIsStored() {
		LoginActivity login = launch(LoginActivity.class);
		// Production is the default before any choice is made.
		assertEquals("Production", text(login, R.id.tv_selected_server));
		// On Staging the screen's version check would call the Staging address: keep its tasks from running.
		ShadowPausedAsyncTask.overrideExecutor(r -> { });
		try {
			// Row 1 of the server list is Staging and row 0 is Production, as the assertions below
			// check.
			chooseServer(login, 1);
			assertEquals("Staging", app().getServerType());
			assertEquals("Staging", text(login, R.id.tv_selected_server));
			// A newly launched login screen also shows Staging, so the choice is stored and not
			// just displayed.
			assertEquals("Staging", text(launch(LoginActivity.class), R.id.tv_selected_server));
			chooseServer(login, 0);
			assertEquals("Production", app().getServerType());
		} finally {
			// Sits in finally, so the usual executor comes back even when an assertion fails and
			// later tests still run their tasks.
			ShadowPausedAsyncTask.reset();
		}
	}

	@Test
	public void logInChecksInputAndServer_thenOpensMainMenuAndSendsToken() {
		LoginActivity login = launch(LoginActivity.class);
		// With both fields empty, errorLogin is shown without waiting on any reply.
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.errorLogin), text(login, R.id.tv_error));

		type(login, R.id.ed_username, "spv1");
		type(login, R.id.ed_password, "salah");
		click(login, R.id.btn_login);
		// The server's reason follows the login_failed prefix; the wait ends once that prefix
		// appears.
		waitUntil("login error", () -> text(login, R.id.tv_error).startsWith(login.getString(R.string.login_failed)));
		assertEquals("Login gagal: Username atau password salah", text(login, R.id.tv_error));

		type(login, R.id.ed_password, "Spvdist123");
		click(login, R.id.btn_login);
		// A successful login finishes the screen, and the username is saved in preferences.
		waitUntil("main menu", login::isFinishing);
		assertEquals("spv1", app().getPreferences().getString("USERNAME", null));
		FrontActivity front = follow(login, FrontActivity.class);
		assertTrue(text(front, R.id.user_info).startsWith("Selamat Datang, Budi Santoso!"));
		String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
		// The token is sent in the background, so the test waits until the store maps user id 10
		// to it.
		waitUntil("token on server", () -> token.equals(StandInServer.start().store().firebaseTokens.get(10L)));
		// The server publishes 1.58, the running version: no update prompt.
		settle();
		assertNull(dialogShowing(front.getString(R.string.update_version_warning)));
	}

	@Test
	public void forgotPasswordShowsServerReply() {
		// clicked returns the same activity, so follow can check which screen the click started.
		ResetPasswordActivity reset = follow(clicked(launch(LoginActivity.class), R.id.tv_forgot_password), ResetPasswordActivity.class);
		type(reset, R.id.ed_username, "nobody");
		click(reset, R.id.btn_reset_password);
		// An unknown name gets the server's refusal in a dialog, which is dismissed before an
		// email address is tried as the lookup key.
		waitForDialogWith("Email atau username tidak terdaftar").dismiss();
		type(reset, R.id.ed_username, "budi.santoso@example.com");
		click(reset, R.id.btn_reset_password);
		press(waitForDialogWith("Successfully reset password please check your email"), AlertDialog.BUTTON_POSITIVE);
		// Confirming the success dialog finishes the reset screen.
		assertTrue(reset.isFinishing());
	}

	@Test
	public void changePasswordChecksRulesAndOldPassword_newOneLogsIn() throws Exception {
		login("spv3", "Spvdist123");
		FrontActivity front = launch(FrontActivity.class);
		settle();
		// An empty old password is caught locally and reported in a toast.
		changePassword(front, "", "Abcdefg1");
		assertEquals("Input tidak boleh ada yang kosong", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = changePassword(front, "Spvdist123", "abc");
		// A rule failure keeps the dialog open and lists every broken rule, one per line; abc
		// breaks the length, upper-case and digit rules.
		assertTrue(dialog.isShowing());
		assertEquals("Password harus minimal 8 huruf !!\nPassword harus mengandung minimal 1 huruf besar !!\n"
				+ "Password harus mengandung minimal 1 angka !!\n", ShadowToast.getTextOfLatestToast());
		// Each of the next two cases breaks a single rule: first no upper case, then no lower
		// case.
		changePassword(front, "Spvdist123", "abcdefgh1");
		assertEquals("Password harus mengandung minimal 1 huruf besar !!\n", ShadowToast.getTextOfLatestToast());
		changePassword(front, "Spvdist123", "ABCDEFGH1");
		assertEquals("Password harus mengandung minimal 1 huruf kecil !!\n", ShadowToast.getTextOfLatestToast());

		// The new password passes every rule, so the dialog closes even though the old one is
		// wrong, and the refusal arrives later as a toast.
		assertFalse(changePassword(front, "Salah1234", "Baru12345").isShowing());
		waitUntil("server refusal", () -> "Gagal Merubah Password: Password lama salah".equals(ShadowToast.getTextOfLatestToast()));
		changePassword(front, "Spvdist123", "Baru12345");
		waitUntil("password changed", () -> "Password Berhasil Diubah".equals(ShadowToast.getTextOfLatestToast()));
		// login here returns an object with loggedIn, and only the new password now logs in.
		assertTrue(login("spv3", "Baru12345").loggedIn);
		assertFalse(login("spv3", "Spvdist123").loggedIn);
	}

	@Test
	public void profileShowsServerProfile_updatedEmailIsShown() throws Exception {
		login("spv3", "Spvdist123");
		FrontActivity front = launch(FrontActivity.class);
		// clickMenuItem drives FrontActivity's menu handling without a visible menu.
		shadowOf(front).clickMenuItem(R.id.menu_profile);
		MyProfileActivity profile = follow(front, MyProfileActivity.class);
		waitUntil("profile", () -> text(profile, R.id.tv_fullname).equals("Joko Susilo"));
		assertEquals("EIN-0012", text(profile, R.id.tv_ein));
		// spv3 has no email before the update, and the screen shows --- for it.
		assertEquals("---", text(profile, R.id.tv_email_address));
		assertEquals("Eko Prasetyo", text(profile, R.id.tv_supervisor_aqua));

		UpdateEmailActivity update = follow(clicked(profile, R.id.btn_update_email), UpdateEmailActivity.class);
		click(update, R.id.btn_submit);
		// Submitting with the field empty is refused with a dialog.
		waitForDialogWith("Email Address is required").dismiss();
		type(update, R.id.ed_email, "joko.susilo@example.com");
		click(update, R.id.btn_submit);
		press(waitForDialogWith("Successfully update email"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(update.isFinishing());
		// A new profile screen shows the address, so the server kept the update.
		MyProfileActivity again = launch(MyProfileActivity.class);
		waitUntil("new email", () -> text(again, R.id.tv_email_address).equals("joko.susilo@example.com"));
	}

	@Test
	public void logoutClearsSessionAndReturnsToLogin() throws Exception {
		login("spv1", "Spvdist123");
		FrontActivity front = launch(FrontActivity.class);
		shadowOf(front).clickMenuItem(R.id.menu_logout);
		follow(front, LoginActivity.class);
		// Logout removes both the session and the saved password from preferences.
		assertNull(app().getPreferences().getString("SESSION", null));
		assertNull(app().getPreferences().getString("PASSWORD", null));
	}

	@Test
	public void loginReplyEmptyOrNotJsonShowsError() throws Exception {
		// The routes map is private, so reflection reaches it to swap the loginMobile handler.
		Field field = StandInServer.class.getDeclaredField("routes");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, StandInServer.Route> routes = (Map<String, StandInServer.Route>) field.get(StandInServer.start());
		StandInServer.Route real = routes.get("loginMobile");
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.ed_username, "spv1");
		type(login, R.id.ed_password, "Spvdist123");
		try {
			// A null reply and a non-JSON body must both end in login_failed text on the screen.
			for (Object reply : new Object[] {null, "bukan json"}) {
				routes.put("loginMobile", c -> reply);
				((TextView) login.findViewById(R.id.tv_error)).setText("");
				click(login, R.id.btn_login);
				waitUntil("login error", () -> text(login, R.id.tv_error).startsWith(login.getString(R.string.login_failed)));
			}
		} finally {
			// Puts the original handler back even if a wait fails.
			routes.put("loginMobile", real);
		}
		// The screen stays open because no login succeeded.
		assertFalse(login.isFinishing());
	}

	@Test
	public void mainMenuWarnsOfNewerVersionWrongClockAndGpsOff_clockWarningLogsOut() throws Exception {
		login("spv1", "Spvdist123");
		Store store = StandInServer.start().store();
		// 1.6 is above the running 1.58 when both are compared as decimals, so the update warning
		// appears.
		store.setVersion(1.6);
		// An offset of 20 × 60 × 1000 = 1,200,000 ms, which is twenty minutes, triggers the clock
		// warning.
		store.clockOffsetMs = 20 * 60 * 1000;
		shadowOf((LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		FrontActivity front = launch(FrontActivity.class);
		waitForDialogWith(front.getString(R.string.update_version_warning));
		waitForDialogWith("Harap mengaktifan GPS lokasi pada perangkat yang anda gunakan!");
		// Confirming the clock warning logs out: login opens and the session is removed.
		press(waitForDialogWith("Waktu pada perangkat anda tidak sesuai"), AlertDialog.BUTTON_POSITIVE);
		follow(front, LoginActivity.class);
		assertNull(app().getPreferences().getString("SESSION", null));
	}

	@Test
	public void badSessionGets403AndReturnsToLogin() {
		// Marks the disclaimer as read and stores a session the server rejects, so the first
		// request from the profile screen is refused.
		app().setDisclaimerReadPreferences();
		app().getPreferences().edit().putString("SESSION", "bogus").putString("USER_CLASS", "SupervisorDistributor").commit();
		MyProfileActivity profile = launch(MyProfileActivity.class);
		AlertDialog dialog = waitForDialogWith("Anda telah ter-logout. Silahkan login kembali");
		assertEquals("Session anda sudah berakhir", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
		assertNull(app().getPreferences().getString("SESSION", null));
		// The neutral button leads back to login.
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		follow(profile, LoginActivity.class);
	}

	// ---- helpers

	private void chooseServer(LoginActivity login, int which) {
		// Opens the server list, clicks row which and then idles, so the choice is applied before
		// the caller asserts.
		click(login, R.id.tv_select_server);
		AlertDialog dialog = (AlertDialog) waitForDialog();
		dialog.getListView().performItemClick(null, which, which);
		idle();
	}

	/** Opens the main menu's change-password dialog, types both fields and presses OK. */
	private AlertDialog changePassword(FrontActivity front, String oldPwd, String newPwd) {
		shadowOf(front).clickMenuItem(R.id.menu_change_pwd);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's custom view holds one LinearLayout, and its children 1 and 3 are the old
		// and new password fields, each checked to mask its input.
		LinearLayout form = (LinearLayout) ((android.view.ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
		for (int field : new int[] {1, 3}) {
			assertTrue(((EditText) form.getChildAt(field)).getTransformationMethod() instanceof PasswordTransformationMethod);
		}
		((EditText) form.getChildAt(1)).setText(oldPwd);
		((EditText) form.getChildAt(3)).setText(newPwd);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		return dialog;
	}

	/**
	 * Returns the same activity so that a click can be nested inside follow.
	 */
	private Activity clicked(Activity activity, int id) {
		click(activity, id);
		return activity;
	}

	/** Waits until the screen's background tasks have closed their progress dialogs. */
	private void settle() {
		// Settled only when no ProgressDialog is still showing; an empty list of shown dialogs
		// counts as settled.
		waitUntil("progress dialogs closed", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	private static AlertDialog dialogShowing(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only showing AlertDialogs are checked; a null message view is skipped, and contains
			// lets part of the message match.
			TextView view = d.isShowing() && d instanceof AlertDialog ? d.findViewById(android.R.id.message) : null;
			if (view != null && view.getText().toString().contains(message)) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private AlertDialog waitForDialogWith(String message) {
		// Looks the dialog up again after the wait, because waitUntil only reports a condition and
		// returns no dialog.
		waitUntil("dialog " + message, () -> dialogShowing(message) != null);
		return dialogShowing(message);
	}
}
