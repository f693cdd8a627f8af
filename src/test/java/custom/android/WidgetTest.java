package custom.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import custom.android.widget.AlphabetIndexerView;
import custom.android.widget.SectionListView;
import custom.android.widget.SlideButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The custom.android library's widgets: the alphabet strip, the slide switch and the list with a pinned section. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void alphabetIndexerDrawsItsColorAndFollowsItsText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		AlphabetIndexerView view = new AlphabetIndexerView(activity);
		view.setTextColor(Color.RED);
		root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.setContentView(root);
		idle();

		// The letters are drawn in the color set.
		Bitmap bitmap = draw(view);
		boolean red = false;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int pixel = bitmap.getPixel(x, y);
				red |= Color.alpha(pixel) > 0 && Color.red(pixel) > 0;
			}
		}
		assertTrue(red);

		// New text of another length gives the strip a new height, one row a character.
		view.measure(0, 0);
		int row = view.getMeasuredHeight() / 27;
		view.setText("ABC");
		idle();
		assertEquals(3 * row, view.getHeight());

		// Padding lies inside an exact width, and an at-most height is kept to.
		view.setPadding(10, 10, 10, 10);
		view.measure(MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.AT_MOST));
		assertEquals(50, view.getMeasuredWidth());
		assertEquals(40, view.getMeasuredHeight());

		// Empty text: a touch finds no character.
		view.setText("");
		idle();
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, MotionEvent.ACTION_UP, 5, 5);
	}

	private static float knobX(SlideButton button) {
		float[] values = new float[9];
		button.getImageMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	@Test
	public void slideButtonKnobFollowsWidthAndState() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		SlideButton button = new SlideButton(activity);
		BitmapDrawable knob = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
		button.setImageDrawable(knob);
		int knobWidth = knob.getIntrinsicWidth();
		// Checked before its first layout, as a screen sets it up.
		button.setChecked(true);
		root.addView(button, new FrameLayout.LayoutParams(100, 20));
		activity.setContentView(root);
		idle();
		assertEquals(100 - knobWidth, knobX(button), 0);

		// Made wider, the checked knob goes to the new right end.
		button.setLayoutParams(new FrameLayout.LayoutParams(150, 20));
		idle();
		assertEquals(150 - knobWidth, knobX(button), 0);

		// A small drag to the right while checked keeps the knob at the right end.
		touch(button, MotionEvent.ACTION_DOWN, 120, 10);
		touch(button, MotionEvent.ACTION_MOVE, 125, 10);
		assertEquals(150 - knobWidth, knobX(button), 0);
	}

	private static class Adapter extends BaseAdapter implements SectionListView.SectionAdapter {
		public int getCount() { return 30; }
		public Object getItem(int position) { return position; }
		public long getItemId(int position) { return position; }
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = new TextView(parent.getContext());
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
			row.setText("Row " + position);
			return row;
		}
		public void configureSectionView(View sectionView, int position, int alpha) {
			((TextView) sectionView).setText("Section " + position);
		}
		public int getSectionState(int position) { return SECTION_VISIBLE; }
	}

	@Test
	public void sectionListPinsTheSectionOfTheAdaptersRow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SectionListView list = new SectionListView(activity);
		TextView header = new TextView(activity);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
		list.addHeaderView(header);
		list.setAdapter(new Adapter());
		TextView section = new TextView(activity);
		list.setSectionView(section);
		activity.setContentView(list, new ViewGroup.LayoutParams(200, 300));
		idle();

		// Row 3 of the list is the adapter's row 2, the header being row 0.
		list.setSelection(3);
		idle();
		assertEquals("Section 2", section.getText().toString());

		// The pinned view taken away, the list still draws.
		list.setSectionView(null);
		idle();
		draw(list);
	}
}
