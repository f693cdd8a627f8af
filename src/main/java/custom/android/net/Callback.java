package custom.android.net;

/**
 * obj is a byte[] from ByteRunnable or a Bitmap from ImageRunnable, and may be null.
 */
public interface Callback {
	/**
	 * Implementations must implement this to receive messages.
	 */
	void handleMessage(Object obj);
}
