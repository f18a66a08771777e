/*
 * Host stand-in for the start command: runs the app inside Robolectric as Android would. It starts the
 * open-platform stand-in on stubs/demo-data.json and the IM stand-in on the loopback address (through
 * HostApplication), launches the launcher activity, follows each screen that the app opens and prints
 * what each shows. On the help guide it does the user's part: it swipes on past the last page.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("Host failed: " + failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(sdk = 35, application = HostApplication.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			Intent launch = new Intent(Intent.ACTION_MAIN);
			launch.addCategory(Intent.CATEGORY_LAUNCHER);
			launch.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
			Activity current = show(launch);
			// Unlike a device, which runs until the user leaves, this run ends after 20 screens,
			// or when no screen was started and there is no pager it can swipe past the end.
			for (int screens = 0; screens < 20; screens++) {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next == null) {
					ViewPager pager = findPager(current.getWindow().getDecorView());
					if (pager == null || !swipePastEnd(current, pager)) {
						break;
					}
					continue;
				}
				current = show(next);
			}
		}

		private Activity show(Intent intent) throws Exception {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			settle();
			System.out.println("== Screen: " + cls.getSimpleName() + (activity.isFinishing() ? " (closed at once)" : ""));
			if (!activity.isFinishing()) {
				print(activity.getWindow().getDecorView(), "  ");
			}
			return activity;
		}

		/** The user's swipe through the guide: page by page, then on past the last page. */
		private boolean swipePastEnd(Activity activity, ViewPager pager) {
			int count = pager.getAdapter().getCount();
			for (int i = 0; i < count; i++) {
				pager.setCurrentItem(i, false);
				settle();
				System.out.println("  swipe: page " + (i + 1) + " of " + count);
			}
			pager.beginFakeDrag();
			pager.fakeDragBy(-pager.getWidth() / 2f);
			pager.endFakeDrag();
			settle();
			System.out.println("  swipe: on past the last page");
			return activity.isFinishing();
		}

		/**
		 * Unlike Android's main thread, Robolectric's main looper runs queued work only when
		 * idled. Five rounds with a 100 ms pause each give background work time to post its
		 * results.
		 */
		private static void settle() {
			for (int i = 0; i < 5; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		private static ViewPager findPager(View view) {
			if (view instanceof ViewPager) {
				return (ViewPager) view;
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					ViewPager found = findPager(group.getChildAt(i));
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}

		private static void print(View view, String indent) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			String id = view.getId() > 0 && view.getResources() != null ? idName(view) : "";
			if (view instanceof EditText) {
				EditText edit = (EditText) view;
				System.out.println(indent + "field " + id + ": \"" + edit.getText() + "\"" + (edit.getHint() != null ? " (hint: " + edit.getHint() + ")" : ""));
			} else if (view instanceof TextView) {
				CharSequence text = ((TextView) view).getText();
				if (text != null && text.length() > 0) {
					System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + text);
				}
			} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
				System.out.println(indent + "image " + id);
			} else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
				ViewPager pager = (ViewPager) view;
				System.out.println(indent + "pager " + id + ": page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i), indent);
				}
			}
		}

		private static String idName(View view) {
			try {
				return view.getResources().getResourceEntryName(view.getId());
			} catch (Exception e) {
				return "";
			}
		}
	}
}
