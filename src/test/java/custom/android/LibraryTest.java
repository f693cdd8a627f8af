package custom.android;

import static com.zenmerel.tdBusiness.AppTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import custom.android.net.ByteRunnable;
import custom.android.net.HttpClientManager;
import custom.android.net.ImageRunnable;
import custom.android.net.ProtocolParser;
import custom.android.opengl.GL20Util;
import custom.android.widget.LooseLeafView;
import custom.android.widget.NewsView;
import custom.android.widget.PullToRefreshLoadingView;
import custom.android.widget.PullToRefreshView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The custom.android library: page turning, news pages, pull to refresh, shader assets, downloads with a file cache, response parsing. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private static final String TEXT = "{\"resultState\":1000,\"resultMsg\":\"成功\"}";

	private HttpServer server;
	private String base;
	private byte[] png;

	@Before
	public void startServer() throws Exception {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		png = out.toByteArray();
		byte[] text = TEXT.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(zipped);
		gzip.write(text);
		gzip.close();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/image.png", png, null);
		serve("/plain", text, null);
		serve("/gzip", zipped.toByteArray(), "gzip");
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void serve(String path, byte[] body, String encoding) {
		server.createContext(path, exchange -> {
			if (encoding != null) {
				exchange.getResponseHeaders().add("Content-Encoding", encoding);
			}
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void dragLeftTurnsToNextPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		List<View> pages = new ArrayList<View>();
		for (int color : colors) {
			View page = new View(activity);
			page.setBackgroundColor(color);
			pages.add(page);
		}
		LooseLeafView view = new LooseLeafView(activity);
		view.setAdapter(new BaseAdapter() {
			public int getCount() { return pages.size(); }
			public Object getItem(int position) { return pages.get(position); }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) { return pages.get(position); }
		});
		// Attached to a window, so that the turn's posted steps run.
		activity.setContentView(view, new ViewGroup.LayoutParams(400, 300));
		shadowOf(Looper.getMainLooper()).idle();

		// On the first page a drag to the left brought back right of its start turns nothing.
		touch(view, MotionEvent.ACTION_DOWN, 350);
		touch(view, MotionEvent.ACTION_MOVE, 300);
		touch(view, MotionEvent.ACTION_MOVE, 360);
		touch(view, MotionEvent.ACTION_UP, 360);
		await(() -> view.getChildAt(0) == pages.get(0));

		// 100 px of 400 to the left: progress 1 - 100 * 4 / 400 = 0, past the 0.5 threshold.
		touch(view, MotionEvent.ACTION_DOWN, 350);
		touch(view, MotionEvent.ACTION_MOVE, 300);
		touch(view, MotionEvent.ACTION_UP, 250);

		Object pager = ReflectionHelpers.getField(view, "mPager");
		Object switcher = ReflectionHelpers.getField(pager, "mSwitcher");
		Object background = ReflectionHelpers.getField(pager, "mBackground");
		// The bitmaps reach the switcher and the background on the GL thread; without a surface
		// they are held for glInit.
		await(() -> ReflectionHelpers.getField(switcher, "mFrontBitmap") != null
				&& ReflectionHelpers.getField(background, "mBackgroundBitmap") != null
				&& view.getChildAt(0) == pages.get(1));
		Bitmap front = ReflectionHelpers.getField(switcher, "mFrontBitmap");
		Bitmap back = ReflectionHelpers.getField(background, "mBackgroundBitmap");
		assertSame(pages.get(0).getDrawingCache(), front);
		assertSame(pages.get(1).getDrawingCache(), back);
		assertEquals(Color.RED, front.getPixel(200, 150));
		assertEquals(Color.GREEN, back.getPixel(200, 150));
		assertEquals(1, view.getChildCount());
		assertEquals(1, (int) ReflectionHelpers.getField(view, "mCurrentPositon"));
	}

	private static void touch(View view, int action, float x) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, 150, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void newsViewTurnsKeepsItsPageAndAsksOnlyForItsItems() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> asked = new ArrayList<Integer>();
		NewsView view = newsView(activity, 2, asked);
		activity.setContentView(view, new ViewGroup.LayoutParams(400, 300));
		shadowOf(Looper.getMainLooper()).idle();

		// 250 px of 400 to the left, released still: past half a width, so the turn completes.
		drag(view, 350, 300, 100);
		assertEquals("1", ((TextView) view.getChildAt(2)).getText().toString());
		// A later layout pass keeps the page shown.
		view.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", ((TextView) view.getChildAt(2)).getText().toString());

		// On the last page a short drag back settles at 0 again, asking for no item past the last.
		asked.clear();
		drag(view, 100, 150, 160);
		assertFalse(asked.toString(), asked.contains(2));
		assertEquals("1", ((TextView) view.getChildAt(2)).getText().toString());

		// With no items a tap finds no page to move.
		NewsView empty = newsView(activity, 0, asked);
		activity.setContentView(empty, new ViewGroup.LayoutParams(400, 300));
		shadowOf(Looper.getMainLooper()).idle();
		drag(empty, 100, 100, 100);
	}

	private static NewsView newsView(Activity activity, int count, List<Integer> asked) {
		return new NewsView(activity) {
			protected int getCount() { return count; }
			protected View getTitleView(int position, View convertView) { return page(position); }
			protected View getBackgroundView(int position, View convertView) { return page(position); }
			protected View getContentView(int position, View convertView) { return page(position); }
			private View page(int position) {
				asked.add(position);
				TextView page = new TextView(getContext());
				page.setText(String.valueOf(position));
				return page;
			}
		};
	}

	/** Down at x0, moves to x1 and x2, holds still there and lifts, and the settling animation runs. */
	private static void drag(View view, float x0, float x1, float x2) {
		long down = SystemClock.uptimeMillis();
		float[][] steps = {{MotionEvent.ACTION_DOWN, 0, x0}, {MotionEvent.ACTION_MOVE, 50, x1},
				{MotionEvent.ACTION_MOVE, 100, x2}, {MotionEvent.ACTION_MOVE, 900, x2}, {MotionEvent.ACTION_UP, 1000, x2}};
		for (float[] step : steps) {
			MotionEvent event = MotionEvent.obtain(down, down + (long) step[1], (int) step[0], step[2], 150, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void pullUpRefreshesOnlyFromThePageEndAndPastTheFooter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int[] contentHeight = {400};
		// A page reports its height in CSS pixels, 2 screen pixels each here.
		WebView web = new WebView(activity) {
			@Override
			public int getContentHeight() { return contentHeight[0]; }
			@Override
			public boolean onTouchEvent(MotionEvent event) { return true; }
			// Robolectric's web engine sets no frame; a real one sets it like this.
			@Override
			protected boolean setFrame(int left, int top, int right, int bottom) {
				return new PrivateAccess().super_setFrame(left, top, right, bottom);
			}
		};
		PullToRefreshLoadingView footer = new PullToRefreshLoadingView(activity, null) {
			protected void reset() {}
			protected void pullToRefresh() {}
			protected void releaseToRefresh() {}
			protected void refresh() {}
		};
		PullToRefreshView pull = new PullToRefreshView(activity);
		pull.addView(web);
		pull.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		int[] refreshes = {0};
		pull.setOnRefreshListener(() -> refreshes[0]++);
		activity.setContentView(pull, new ViewGroup.LayoutParams(400, 600));
		shadowOf(Looper.getMainLooper()).idle();
		// The first layout gives the footer its 100 px, so the page shows 500.
		assertEquals(500, web.getHeight());

		// Mid-page (800 px of content in a 500 px view): pulling up scrolls the page, not the footer.
		pullUp(pull, 300);
		assertEquals(0, pull.getScrollY());
		assertEquals(0, refreshes[0]);
		// At the page end: a pull of 60 px, short of the 100 px footer, springs back; 150 px refreshes.
		contentHeight[0] = 250;
		pullUp(pull, 120);
		assertEquals(0, refreshes[0]);
		pullUp(pull, 300);
		assertEquals(1, refreshes[0]);
	}

	/** A finger from y 400 up by distance, then released; the view scrolls by half of it. */
	private static void pullUp(View view, float distance) {
		long down = SystemClock.uptimeMillis();
		float[][] steps = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 350},
				{MotionEvent.ACTION_MOVE, 400 - distance}, {MotionEvent.ACTION_UP, 400 - distance}};
		for (float[] step : steps) {
			MotionEvent event = MotionEvent.obtain(down, down, (int) step[0], 200, step[1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shadersLoadFromAssets() throws Exception {
		for (String name : new String[] {"opengl/switcher/vertex.glsl", "opengl/switcher/frag.glsl",
				"opengl/switcher/jelly/vertex.glsl", "opengl/switcher/jelly/frag.glsl"}) {
			String text = new String(Files.readAllBytes(Paths.get("src/main/assets", name)), StandardCharsets.UTF_8);
			assertEquals(name, text, GL20Util.loadFromAssetsFile(name, RuntimeEnvironment.getApplication().getResources()));
		}
	}

	@Test
	public void downloadsWriteTheFileAndAreReadFromItOffline() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File bytesFile = new File(dir, "a/bytes.png");
		File imageFile = new File(dir, "b/image.png");
		List<byte[]> bytes = new ArrayList<byte[]>();
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		Thread main = Thread.currentThread();
		for (int run = 1; run <= 2; run++) {
			// Built on this (main) thread, run on workers: the results come back here. The second
			// run finds the files and needs no server.
			new Thread(new ByteRunnable(base + "/image.png", bytesFile, obj -> {
				assertSame(main, Thread.currentThread());
				bytes.add((byte[]) obj);
			})).start();
			new Thread(new ImageRunnable(base + "/image.png", 16, 16, imageFile, obj -> {
				assertSame(main, Thread.currentThread());
				bitmaps.add((Bitmap) obj);
			})).start();
			int count = run;
			await(() -> bytes.size() == count && bitmaps.size() == count);
			assertArrayEquals(png, bytes.get(run - 1));
			assertEquals(16, bitmaps.get(run - 1).getWidth());
			assertEquals(16, bitmaps.get(run - 1).getHeight());
			assertArrayEquals(png, Files.readAllBytes(bytesFile.toPath()));
			assertArrayEquals(png, Files.readAllBytes(imageFile.toPath()));
			server.stop(0);
		}
		// With the server gone and no file, both report the failure as null.
		new Thread(new ByteRunnable(base + "/image.png", new File(dir, "c/bytes.png"), obj -> bytes.add((byte[]) obj))).start();
		new Thread(new ImageRunnable(base + "/image.png", 16, 16, new File(dir, "c/image.png"), obj -> bitmaps.add((Bitmap) obj))).start();
		await(() -> bytes.size() == 3 && bitmaps.size() == 3);
		assertNull(bytes.get(2));
		assertNull(bitmaps.get(2));
	}

	@Test
	public void parserReadsGzipAndPlainResponses() throws Exception {
		List<String> received = new ArrayList<String>();
		ProtocolParser parser = new ProtocolParser() {
			@Override
			public void receive(String str) {
				received.add(str);
			}
		};
		// A 404 gives null and frees its connection; the pool holds two a host, so a third would wait.
		for (int i = 0; i < 3; i++) {
			HttpGet missing = new HttpGet(base + "/missing");
			missing.getParams().setLongParameter(ClientPNames.CONN_MANAGER_TIMEOUT, 2000);
			parser.handleMessage(HttpClientManager.getHttpClient().execute(missing));
		}
		parser.handleMessage(HttpClientManager.getHttpClient().execute(new HttpGet(base + "/gzip")));
		parser.handleMessage(HttpClientManager.getHttpClient().execute(new HttpGet(base + "/plain")));
		await(() -> received.size() == 5);
		assertEquals(Arrays.asList(null, null, null, TEXT, TEXT), received);
	}
}
