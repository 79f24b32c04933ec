/*
 * Builds each custom view directly on a plain Activity and checks how its public methods switch
 * visibility, text, colours and animation. touch() sends bare events straight to onTouchEvent, so
 * no parent interception or listeners take part. The circle test records the clip paths drawn and
 * intersects them with small squares to see which areas the drawing keeps.
 */
package com.quatator.fengrenyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.BadgeView;
import com.quatator.fengrenyuan.view.CircleImageView;
import com.quatator.fengrenyuan.view.IconButtonView;
import com.quatator.fengrenyuan.view.LoadErrorRelativeLayout;
import com.quatator.fengrenyuan.view.LoadingStateView;
import com.quatator.fengrenyuan.view.RotaLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

public class ViewsTest extends AppTest {
	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own set-up
	 * Activity as context.
	 */
	private final Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int shown(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	private static void touch(View v, int action) {
		// Builds an event with down time 0, event time 0, the given action, x and y at 0, and no
		// meta state, then calls onTouchEvent directly.
		v.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	@Test
	public void iconButtonLightsOnTouchUnlessDisabled() {
		IconButtonView b = new IconButtonView(ctx, Robolectric.buildAttributeSet().build());
		// Gray and new_home are expected at rest, and blue and new_setting while pressed, as the
		// assertions below show.
		b.setSelector(Color.GRAY, Color.BLUE, R.drawable.new_home, R.drawable.new_setting);
		TextView label = b.findViewById(R.id.tv_text);
		ImageView icon = b.findViewById(R.id.iv_icon);
		touch(b, MotionEvent.ACTION_DOWN);
		assertEquals(Color.BLUE, label.getCurrentTextColor());
		assertEquals(R.drawable.new_setting, shadowOf(icon.getDrawable()).getCreatedFromResId());
		touch(b, MotionEvent.ACTION_CANCEL);
		assertEquals(Color.GRAY, label.getCurrentTextColor());
		assertEquals(R.drawable.new_home, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Once disabled, a down event is expected to leave the resting colour.
		b.setenable(false);
		touch(b, MotionEvent.ACTION_DOWN);
		assertEquals(Color.GRAY, label.getCurrentTextColor());
	}

	@Test
	public void loadErrorLayoutSwitchesBetweenSpinnerAndMessage() {
		LoadErrorRelativeLayout v = new LoadErrorRelativeLayout(ctx);
		// loadNull is expected to hide the spinner, show the message and enable the view;
		// loading() reverses all three.
		v.loadNull(R.string.network_err);
		assertEquals(View.GONE, shown(v, R.id.load_init));
		assertEquals(View.VISIBLE, shown(v, R.id.load_error_layout));
		assertEquals(ctx.getString(R.string.network_err), text(v, R.id.load_error_text));
		assertTrue(v.isEnabled());
		v.loading();
		assertEquals(View.VISIBLE, shown(v, R.id.load_init));
		assertEquals(View.GONE, shown(v, R.id.load_error_layout));
		assertFalse(v.isEnabled());
	}

	@Test
	public void loadingStateShowsErrorOrLoading() {
		LoadingStateView v = new LoadingStateView(ctx);
		// The view is hidden first, so the test can show that showErrorView makes it visible
		// again.
		v.hide();
		v.showErrorView(R.string.network_err);
		assertEquals(View.VISIBLE, v.getVisibility());
		assertEquals(View.VISIBLE, shown(v, R.id.state_custom_null_layout));
		assertEquals(View.GONE, shown(v, R.id.state_loading_layout));
		assertEquals(ctx.getString(R.string.network_err), text(v, R.id.state_custom_data_null_tv));
		assertFalse(v.isLoading());
		v.showLoadingView();
		assertEquals(View.VISIBLE, shown(v, R.id.state_loading_layout));
		assertTrue(v.isLoading());
	}

	@Test
	public void rotaHeaderFlipsSpinsAndResets() {
		RotaLoadingLayout r = new RotaLoadingLayout(ctx);
		ImageView img = r.findViewById(R.id.rota_img);
		// loadrelease is expected to start an animation on the arrow image, and loadOver to clear
		// it.
		r.loadrelease();
		assertEquals("释放更新", text(r, R.id.rota_desc));
		assertNotNull(img.getAnimation());
		r.loading();
		assertEquals("加载中", text(r, R.id.rota_desc));
		assertEquals(View.VISIBLE, shown(r, R.id.rota_time));
		assertTrue(text(r, R.id.rota_time).startsWith("更新于"));
		r.loadOver();
		assertEquals("下拉刷新", text(r, R.id.rota_desc));
		assertEquals(View.GONE, shown(r, R.id.rota_time));
		assertNull(img.getAnimation());
	}

	/** Legacy graphics (no pixels on Linux Arm): the drawing is clipped to the circle. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void circleImageLeavesTheCornersOut() {
		CircleImageView v = new CircleImageView(ctx, null);
		v.setImageDrawable(new ColorDrawable(Color.RED));
		// Lays the view out at 100 by 100, so its centre is at 50,50.
		v.layout(0, 0, 100, 100);
		final List<Path> clips = new ArrayList<>();
		// Each clip path is copied, so later changes to the view's own Path object cannot alter
		// what was recorded.
		v.draw(new Canvas() {
			@Override
			public boolean clipPath(Path path) {
				clips.add(new Path(path));
				return true;
			}
		});
		assertEquals(1, clips.size());
		// The square at 0,0 holds the corner, about 70.7 from the centre, which lies outside any
		// circle that fits the 100-wide box. The square at 45,45 holds the centre.
		assertTrue(cut(clips.get(0), 0, 0).isEmpty());
		assertFalse(cut(clips.get(0), 45, 45).isEmpty());
	}

	/** The part of the clip in the 10x10 square at x, y. */
	private static Path cut(Path clip, float x, float y) {
		Path square = new Path();
		square.addRect(x, y, x + 10, y + 10, Path.Direction.CW);
		// Keeps only the part of the square inside the clip, so an empty result means the clip
		// does not reach that square.
		square.op(clip, Path.Op.INTERSECT);
		return square;
	}

	@Test
	public void badgeSitsOverItsTargetAndToggles() {
		LinearLayout parent = new LinearLayout(ctx);
		View target = new View(ctx);
		parent.addView(new View(ctx));
		parent.addView(target);
		// The badge is expected to take the target's place: a container holding both sits at index
		// 1 of the parent, where the target was.
		BadgeView badge = new BadgeView(ctx, target);
		assertSame(target.getParent(), badge.getParent());
		assertEquals(1, parent.indexOfChild((View) badge.getParent()));
		assertEquals(View.GONE, badge.getVisibility());
		// The badge is expected to show when toggled with an animation, and to hide when toggled
		// again with none.
		badge.toggle(AnimationUtils.loadAnimation(ctx, R.anim.slide_in_right), null);
		assertEquals(View.VISIBLE, badge.getVisibility());
		badge.toggle(null, null);
		assertEquals(View.GONE, badge.getVisibility());
	}
}
