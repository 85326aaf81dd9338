/*
 * Runnable that reports one fixed outcome, chosen by the integer type given at construction, to a
 * BridgeResult callback. Each run makes one call: success(null), error(code, escaped message,
 * null), or MainActivity.reportError with SESSION_CHANGED.
 */
package unnamed;

import com.obrario.pendargah.MainActivity;

public final class DownloadStatusTask implements Runnable {
	public final int type;
	public final BridgeResult callback;

	public DownloadStatusTask(BridgeResult callback, int type) {
		this.type = type;
		this.callback = callback;
	}

	@Override
	public final void run() {
		int type = this.type;
		// Read only by cases 5 and 8.
		MediaAccess errorCode = MediaAccess.SESSION_CHANGED;
		BridgeResult callback = this.callback;
		// Several codes share an outcome: 1 and 6 both succeed, 5 and 8 both go through
		// reportError, and 0 and 4 both use offline_unavailable but with different messages.
		switch (type) {
			case 0:
				callback.error("offline_unavailable",
                            "\u0641\u0647\u0631\u0633\u062a \u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u0622\u0641\u0644\u0627\u06cc\u0646 \u0622\u0645\u0627\u062f\u0647 \u0646\u0634\u062f.", null);
				return;
			case 1:
				callback.success(null);
				return;
			case 2:
				callback.error("not_found",
                            "\u0646\u0633\u062e\u0647 \u0622\u0641\u0644\u0627\u06cc\u0646 \u0627\u06cc\u0646 \u0641\u0627\u06cc\u0644 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.", null);
				return;
			case 3:
				callback.error("download_busy", "\u0627\u06cc\u0646 \u0641\u0627\u06cc\u0644 \u0647\u0646\u0648\u0632 \u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0633\u062a.",
						null);
				return;
			case 4:
				callback.error("offline_unavailable",
                            "\u062d\u0630\u0641 \u0641\u0627\u06cc\u0644 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.", null);
				return;
			case 5:
				// Error reporting here goes through MainActivity instead of the callback's own
				// error method.
				MainActivity.reportError(callback, errorCode);
				return;
			case 6:
				callback.success(null);
				return;
			case 7:
				callback.error("download_busy", "\u0627\u06cc\u0646 \u0641\u0627\u06cc\u0644 \u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0633\u062a.",
						null);
				return;
			case 8:
				MainActivity.reportError(callback, errorCode);
				return;
			// Any type outside 0 to 8, negative values included, ends up as download_failed. For
			// example, type 9 or -1 reports that error.
			default:
				callback.error("download_failed",
                            "\u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0627\u0645\u0644 \u0646\u0634\u062f\u061b \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646.", null);
		}
	}
}
