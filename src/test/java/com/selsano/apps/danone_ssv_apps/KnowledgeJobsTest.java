/*
 * Runs the knowledge-test screens end to end under Robolectric against StandInServer. setUp builds
 * a map from each seeded question's text to the label of its right answer, and answer looks up
 * every shown question in that map to pick the right option, or on purpose the wrong one.
 * openModules, startExam and answer are called in that order, and each waits for its screen's
 * server data before it returns. Other tests post attempts straight to the server to reach the
 * monthly limit, set StandInServer.offline to make requests fail, and check how the supervisor's
 * score form validates input.
 */
package com.selsano.apps.danone_ssv_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsano.apps.danone_ssv_apps.activity.FrontActivity;
import com.selsano.apps.danone_ssv_apps.activity.knowledge.ExamActivity;
import com.selsano.apps.danone_ssv_apps.activity.knowledge.ExamStartActivity;
import com.selsano.apps.danone_ssv_apps.activity.knowledge.KnowledgeActivity;
import com.selsano.apps.danone_ssv_apps.activity.knowledge.ModuleActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;
import standin.Store;

/** Knowledge: module list, timed exam graded by the server, the monthly limit, and the knowledge score entry. */
public class KnowledgeJobsTest extends AppTestBase {

	/** Question text → text of the right answer, from the server's seed. */
	private final Map<String, String> key = new HashMap<>();

	@Before
	public void setUp() throws Exception {
		// The reset comes before the seed is read, so each test starts from the server's seeded
		// state, with no attempts or answers left over from an earlier test.
		StandInServer.reset();
		try (FileReader seed = new FileReader("stubs/standin/seed.json")) {
			for (JsonElement m : JsonParser.parseReader(seed).getAsJsonObject().getAsJsonArray("modules")) {
				for (JsonElement s : m.getAsJsonObject().getAsJsonArray("sections")) {
					for (JsonElement e : s.getAsJsonObject().getAsJsonArray("questions")) {
						JsonObject q = e.getAsJsonObject();
						// A multiple choice question stores the index of its right option in
						// "answer", so the key is that option's text, e.g. index 1 of three
						// options gives the second text. A true/false question stores a boolean in
						// "truth", which maps to the radio label the exam shows, "Benar" or
						// "Salah". If two questions share a text, the one read last wins.
						key.put(q.get("text").getAsString(), q.has("options")
								? q.getAsJsonArray("options").get(q.get("answer").getAsInt()).getAsString()
								: q.get("truth").getAsBoolean() ? "Benar" : "Salah");
					}
				}
			}
		}
	}

	@Test
	public void examFromMainMenu() throws Exception {
		login("pss6", "Preseller1");
		ModuleActivity modules = openModules();
		RecyclerView list = modules.findViewById(R.id.rv_module_question);
		assertEquals(2, list.getAdapter().getItemCount());
		// Position 0 is the first listed module, and its start screen must show the title and the
		// fifteen-minute limit before the exam is started.
		ExamActivity exam = startExam(modules, 0, "Basic Call Procedure", "15 Menit");
		answer(exam, true);
		// a failed submission gives the time back: the clock runs on
		TextView clock = exam.findViewById(R.id.tv_time_test);
		// While the server is offline the submission fails. The finally block restores the server
		// even if the wait times out, so later steps can reach it.
		StandInServer.offline = true;
		try {
			click(exam, R.id.btn_submit);
			press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
			// waitUntil polls the newest dialog until its message is the failure text, because the
			// failure arrives asynchronously after the confirmation.
			waitUntil("the failure", () -> message(ShadowDialog.getLatestDialog()).equals("Pengiriman Data test Gagal"));
		} finally {
			StandInServer.offline = false;
		}
		press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
		// The clock text is read before the looper moves on five seconds. A differing text
		// afterwards proves the countdown kept running after the failed submission.
		String left = clock.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNotEquals(left, clock.getText().toString());
		click(exam, R.id.btn_submit);
		press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
		// The second submission reaches the server. All six answers are right, so the result shows
		// 6 right, 0 wrong, a score of 100.00 and a pass.
		Dialog result = waitForResult();
		assertEquals("Hasil test yang anda lakukan adalah \nJawaban Benar : 6 \nJawaban Salah : 0 \nNilai : 100.00 \nLulus : Ya",
				message(result));
		press(result, Dialog.BUTTON_POSITIVE);
		// Confirming the result dialog starts FrontActivity from the exam screen.
		assertEquals(FrontActivity.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void timeRunsOutAndWrongAnswersAreGraded() throws Exception {
		login("pss5", "Preseller1");
		ExamActivity exam = startExam(openModules(), 1, "KPI dan Channel", "10 Menit");
		answer(exam, false);
		// Moving the main looper one second past the module's ten minutes lets the timer run out.
		// The app then shows the toast and submits on its own, with no tap on submit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).plusSeconds(1));
		assertEquals("Waktu Anda telah habis system akan mengirimkan data secara otomatis", ShadowToast.getTextOfLatestToast());
		// multiple choice right (3), true/false wrong (2): 60.00 meets module 2's pass mark of 60
		assertEquals("Hasil test yang anda lakukan adalah \nJawaban Benar : 3 \nJawaban Salah : 2 \nNilai : 60.00 \nLulus : Ya",
				message(waitForResult()));
	}

	@Test
	public void secondTryIsTheSameModuleAndTwoTriesCloseTheMonth() throws Exception {
		String session = login("pss6", "Preseller1").session;
		// One attempt is posted straight to the server with an empty answer list. Afterwards the
		// module list offers only that attempt's module.
		post(session, "rest/knowledgetest/answer", "{\"examId\":1,\"answers\":[]}");
		ModuleActivity modules = openModules();
		RecyclerView list = modules.findViewById(R.id.rv_module_question);
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("Basic Call Procedure", text(list.getChildAt(0), R.id.tv_module_name));
		// leaving the screen and coming back shows that module once
		ActivityController<ModuleActivity> again = Robolectric.buildActivity(ModuleActivity.class).setup();
		RecyclerView rv = again.get().findViewById(R.id.rv_module_question);
		waitUntil("modules", () -> rv.getAdapter() != null);
		// The first adapter is saved so the test can see when resuming installs a new one. The
		// item count then shows that the reload replaced the list and did not add the module a
		// second time.
		RecyclerView.Adapter<?> first = rv.getAdapter();
		again.pause().stop().restart().start().resume();
		waitUntil("modules again", () -> rv.getAdapter() != first);
		assertEquals(1, rv.getAdapter().getItemCount());

		// A second posted attempt reaches two tries, so opening the module list now shows the
		// limit warning and no list.
		post(session, "rest/knowledgetest/answer", "{\"examId\":1,\"answers\":[]}");
		modules = openModules();
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("Anda sudah melaksanakan ujian sebanyak 2 kali", message(warning));
		press(warning, Dialog.BUTTON_POSITIVE);
		Intent back = shadowOf(modules).getNextStartedActivity();
		assertEquals(FrontActivity.class.getName(), back.getComponent().getClassName());
		// NEW_TASK together with CLEAR_TASK empties the task, so the back button cannot return to
		// the module list.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());

		// a server that reports a third try still closes the month (the stand-in keeps two)
		Field kept = Store.class.getDeclaredField("attempts");
		// The store's private attempts list is reached through reflection. Copying its first entry
		// gives the server a third attempt without building an entry of an unknown type.
		kept.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<Object> tries = (List<Object>) kept.get(StandInServer.start().store());
		tries.add(tries.get(0));
		openModules();
		// Even with three attempts held by the server, the warning still names two tries.
		assertEquals("Anda sudah melaksanakan ujian sebanyak 2 kali", message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void networkFailingWhileModulesLoad() throws Exception {
		login("pss6", "Preseller1");
		// the results come, then the network fails for the module list
		CountDownLatch gate = new CountDownLatch(1);
		// This task blocks AsyncTask's serial executor on the latch, so every task the screen
		// starts queues behind it until the gate opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		ModuleActivity modules = launch(ModuleActivity.class);
		// This task queues behind the task that the launch started. Because the executor runs
		// tasks in order, the server goes offline only after that first request, and the module
		// list request that follows fails.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> StandInServer.offline = true);
		gate.countDown();
		try {
			waitUntil("the module list tried", () -> !loading());
		} finally {
			StandInServer.offline = false;
		}
		// After the failed list load the screen stays open and does not finish.
		assertFalse(modules.isFinishing());
	}

	@Test
	public void knowledgeScoreForPreseller() throws Exception {
		login("spv1", "Spvdist123");
		// The screen reads the preseller to score from the presellerId extra, here 100.
		KnowledgeActivity screen = launch(new Intent(app(), KnowledgeActivity.class).putExtra("presellerId", 100L));
		EditText score = screen.findViewById(R.id.ed_score);
		// The score is typed with a comma as the decimal mark. 4,5 is above the upper bound of 4,
		// so the save is refused with a toast and the screen stays open.
		score.setText("4,5");
		confirm(screen);
		assertEquals("Score harus angka di antara 0 dan 4", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// 3,5 lies between 0 and 4, so the next check reached is the date format.
		score.setText("3,5");
		EditText date = screen.findViewById(R.id.ed_scoring_date);
		// The prefilled date is saved here so a valid value can be put back after the bad one.
		String today = date.getText().toString();
		date.setText("5 Mei 2024");
		confirm(screen);
		assertEquals("Tanggal scoring harus berformat dd/MM/yyyy", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		date.setText(today);
		confirm(screen);
		// The save runs asynchronously, and the screen finishing marks its end before the success
		// toast is checked.
		waitUntil("the score saved", screen::isFinishing);
		assertEquals("Data knowledge berhasil disimpan", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Every save attempt in the score test goes through this method. It assumes the newest dialog
	 * is the confirmation that the save button opened.
	 */
	private void confirm(Activity screen) {
		click(screen, R.id.knowledgeSubmit);
		press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
	}

	/** Main menu → knowledge card → module list, loaded. */
	private ModuleActivity openModules() {
		ModuleActivity modules = fromMainMenu(R.id.cv_preseller_knowlegdetest, ModuleActivity.class);
		RecyclerView list = modules.findViewById(R.id.rv_module_question);
		// The wait ends on either a list adapter or the two-tries warning. The limit test opens
		// this screen when no list will come.
		waitUntil("modules or the limit", () -> list.getAdapter() != null || message(ShadowDialog.getLatestDialog()).contains("2 kali"));
		screenshot(modules);
		return modules;
	}

	/** Taps a module, checks its start screen and starts the exam, waiting for the questions. */
	private ExamActivity startExam(ModuleActivity modules, int index, String name, String time) {
		RecyclerView list = modules.findViewById(R.id.rv_module_question);
		// The item at index must already be laid out, because findViewHolderForAdapterPosition
		// returns null for a row that is not shown.
		list.findViewHolderForAdapterPosition(index).itemView.performClick();
		ExamStartActivity start = follow(modules, ExamStartActivity.class);
		assertEquals(name, text(start, R.id.tv_module_name));
		assertEquals(time, text(start, R.id.tv_time_test));
		click(start, R.id.btn_start);
		ExamActivity exam = follow(start, ExamActivity.class);
		TextView info = exam.findViewById(R.id.question_info);
		// question_info stays empty until the questions arrive, so its first text marks the exam
		// as ready.
		waitUntil("questions", () -> info.getText().length() > 0);
		screenshot(exam);
		return exam;
	}

	/** Answers every question: multiple choice right, true/false right only if asked. */
	private void answer(ExamActivity exam, boolean trueFalseRight) {
		TextView info = exam.findViewById(R.id.question_info);
		TextView question = exam.findViewById(R.id.question_text);
		RadioGroup options = exam.findViewById(R.id.answer);
		// The number of passes is the last word of question_info, read as the question count. For
		// example, info ending in 6 gives six passes, each of which answers one question and then
		// taps btn_next.
		String[] words = info.getText().toString().split(" ");
		for (int i = Integer.parseInt(words[words.length - 1]); i > 0; i--) {
			// The question on screen must be in the seed key. If it is missing, the assertion
			// fails with the question text as its message.
			String right = key.get(question.getText().toString());
			assertNotNull(question.getText().toString(), right);
			boolean trueFalse = right.equals("Benar") || right.equals("Salah");
			// For a deliberately wrong true/false answer the opposite label is chosen, e.g. a key
			// of Benar picks Salah. Multiple choice answers always use the key.
			String pick = trueFalse && !trueFalseRight ? (right.equals("Benar") ? "Salah" : "Benar") : right;
			boolean found = false;
			// Every radio button whose label equals pick is clicked, and at least one must match,
			// or the test fails naming the label it was looking for.
			for (int b = 0; b < options.getChildCount(); b++) {
				if (((TextView) options.getChildAt(b)).getText().toString().equals(pick)) {
					options.getChildAt(b).performClick();
					found = true;
				}
			}
			assertTrue(pick, found);
			click(exam, R.id.btn_next);
		}
	}

	private Dialog waitForResult() {
		// The test waits on the newest dialog until its message starts with the result header,
		// then returns that same dialog for reading and confirming.
		waitUntil("the result", () -> message(ShadowDialog.getLatestDialog()).startsWith("Hasil test"));
		return ShadowDialog.getLatestDialog();
	}
}
