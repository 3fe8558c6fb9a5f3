/*
 * Robolectric tests for ViewAnimations, each on a view added to a fresh activity's FrameLayout and
 * laid out first. Animators are started and the main looper is advanced a second, so assertions
 * see the state after the end callbacks. Recorder is a hook that logs each event it receives and
 * returns a fixed answer.
 */
package app.view.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Point
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ViewAnimationsTest {
	private lateinit var root: FrameLayout

	private class Recorder(val result: Boolean) : ViewAnimations.AnimationHook {
		val events = mutableListOf<String>()

		override fun onCancel(target: View) = result.also { events += "cancel" }

		override fun onEnd(target: View) = result.also { events += "end" }

		override fun onStart(target: View) = result.also { events += "start" }
	}

	@Before
	fun setUp() {
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		root = FrameLayout(activity)
		activity.setContentView(root)
	}

	// A view in a window, laid out at the given size and left offset.
	private fun view(width: Int = 100, height: Int = 50, left: Int = 0) = View(root.context).also {
		root.addView(it, FrameLayout.LayoutParams(width, height).apply { leftMargin = left })
		// Idling runs layout, so width and height are set before a test reads centerOf or
		// maxRadius.
		idle()
	}

	private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

	private fun run(animator: Animator) {
		animator.start()
		idle()
	}

	@Test
	fun hideEndsGone() {
		val view = view()
		run(ViewAnimations.hide(view, Point(10, 10)))
		assertEquals(View.GONE, view.visibility)
	}

	@Test
	fun revealShowsAGoneViewFromStart() {
		val view = view().apply { visibility = View.GONE }
		val animator = ViewAnimations.reveal(view)
		animator.start()
		// This is checked before idling, so VISIBLE must come from the start callback, not from
		// anything at the end.
		assertEquals(View.VISIBLE, view.visibility)
		idle()
		assertEquals(View.VISIBLE, view.visibility)
	}

	@Test
	fun fadeInEndsOpaqueAndVisible() {
		val view = view().apply { visibility = View.GONE }
		run(ViewAnimations.fadeIn(view))
		assertEquals(1f, view.alpha)
		assertEquals(View.VISIBLE, view.visibility)
	}

	@Test
	fun fadeOutEndsTransparentAndGone() {
		val view = view()
		run(ViewAnimations.fadeOut(view))
		assertEquals(0f, view.alpha)
		assertEquals(View.GONE, view.visibility)
	}

	@Test
	fun animateHeightEndsAtTheEndHeight() {
		val view = view()
		run(ViewAnimations.animateHeight(view, 50, 120))
		assertEquals(120, view.layoutParams.height)
		// The measured height matches only because each frame requested a layout that idling then
		// ran.
		assertEquals(120, view.height)
	}

	@Test
	fun hookReturningTrueTakesOverTheEnd() {
		val view = view()
		run(ViewAnimations.hide(view, Recorder(true)))
		// The hook returns true for end, so the default GONE is skipped and the view stays as it
		// was added.
		assertEquals(View.VISIBLE, view.visibility)
	}

	@Test
	fun everyBuilderUsesTheDefaultInterpolator() {
		val view = view()
		// These are compared by type, since defaultInterpolator returns a new instance for each
		// animator.
		listOf(ViewAnimations.hide(view), ViewAnimations.reveal(view), ViewAnimations.fadeIn(view), ViewAnimations.fadeOut(view), ViewAnimations.animateHeight(view, 0, 10))
			.forEach { assertTrue(it.interpolator is AccelerateDecelerateInterpolator) }
	}

	@Test
	fun fadeInRestartsOnlyAFullyOpaqueView() {
		val opaque = view()
		// Only building, never starting, already resets an opaque view to 0, while the 0.4 view
		// keeps its alpha.
		ViewAnimations.fadeIn(opaque)
		assertEquals(0f, opaque.alpha)
		val partFaded = view().apply { alpha = 0.4f }
		ViewAnimations.fadeIn(partFaded)
		assertEquals(0.4f, partFaded.alpha)
	}

	@Test
	fun hookReturningFalseKeepsTheDefaultAndACancelledHideEndsGone() {
		val view = view()
		val hook = Recorder(false)
		val animator = ViewAnimations.hide(view, hook)
		animator.start()
		// Cancelling right after start makes Android call cancel and then end. The hook logs all
		// three, and because it returns false the default end still sets GONE.
		animator.cancel()
		idle()
		assertEquals(listOf("start", "cancel", "end"), hook.events)
		assertEquals(View.GONE, view.visibility)
	}

	@Test
	fun geometry() {
		assertEquals(Point(50, 25), ViewAnimations.centerOf(view(101, 50)))
		assertEquals(5f, ViewAnimations.distance(Point(0, 0), Point(3, 4)))
		// The farthest corner of a 100 by 50 view is 55.9 from its center, wherever the view lies.
		assertEquals(56, ViewAnimations.maxRadius(Point(50, 25), view()))
		val away = view(left = 500)
		assertEquals(56, ViewAnimations.maxRadius(ViewAnimations.centerOf(away), away))
	}

	@Test
	fun belowApi21HideAndRevealFade() {
		val sdk = Build.VERSION.SDK_INT
		// Setting SDK_INT to 19 makes hide and reveal take the fade branch. The finally block
		// restores the real value so later tests are unaffected.
		ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 19)
		try {
			val view = view()
			val hide = ViewAnimations.hide(view)
			assertTrue(hide is ObjectAnimator)
			run(hide)
			assertEquals(View.GONE, view.visibility)
			val reveal = ViewAnimations.reveal(view)
			assertTrue(reveal is ObjectAnimator)
			run(reveal)
			// The hide left alpha at 0, so this fadeIn runs from 0 and ends fully opaque.
			assertEquals(1f, view.alpha)
			assertEquals(View.VISIBLE, view.visibility)
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
		}
	}
}
