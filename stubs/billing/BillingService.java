// Stand-in for the platform payment SDK (not rebuilt): every request is answered unpaid (failed) on the main looper.
package billing;

import android.os.Handler;
import android.os.Looper;

public final class BillingService {
	public static final int PAID = 0;
	public static final int FAILED = 1;
	public static final int CANCELLED = 2;

	public interface ResultListener {
		void onResult(int point, int result);
	}

	private static int answer = FAILED;

	private BillingService() {
	}

	/** For tests only: the answer (PAID, FAILED or CANCELLED) to the requests that follow. Main code never calls it. */
	public static void setAnswerForTests(int result) {
		answer = result;
	}

	/** Asks to pay for a billing point; the answer comes later, posted to the main looper. */
	public static void pay(final int point, final ResultListener listener) {
		final int result = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(point, result);
			}
		});
	}
}
