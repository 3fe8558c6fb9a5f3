/*
 * Drives each public builder once on views in a Robolectric activity and prints the final
 * visibility, alpha, height and the radius the circular animations used.
 */
package app.example

import android.animation.Animator
import android.app.Activity
import android.graphics.Point
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.pairs.PairLambda
import app.view.anim.ViewAnimations
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The library's example, run by the README's example command: a caller's part on views of its own,
 * printing what each animation left. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ViewAnimationsExample {
	private fun play(animator: Animator) {
		animator.start()
		// One second outlasts both the 250 ms default and the drawer's 400 ms, so every end
		// callback has fired before printing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
	}

	private fun visibility(view: View) = when (view.visibility) {
		View.VISIBLE -> "VISIBLE"
		View.INVISIBLE -> "INVISIBLE"
		else -> "GONE"
	}

	@Test
	fun run() {
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		val root = FrameLayout(activity)
		activity.setContentView(root)
		val panel = View(activity).apply { visibility = View.GONE }
		val card = View(activity)
		val badge = View(activity)
		val drawer = View(activity)
		root.addView(panel, FrameLayout.LayoutParams(200, 100))
		root.addView(card, FrameLayout.LayoutParams(120, 80).apply { leftMargin = 300 })
		root.addView(badge, FrameLayout.LayoutParams(40, 40).apply { topMargin = 200 })
		root.addView(drawer, FrameLayout.LayoutParams(300, 40).apply { topMargin = 300 })
		// Running the looper lets layout happen, so the views have real sizes before centerOf and
		// maxRadius read them.
		shadowOf(Looper.getMainLooper()).idle()

		play(ViewAnimations.reveal(panel))
		// The 200 by 100 panel's center is (100, 50), about 111.8 from each corner, so the radius
		// prints as 112.
		println("reveal panel: ${visibility(panel)}, radius ${ViewAnimations.maxRadius(ViewAnimations.centerOf(panel), panel)}")
		// (0, 0) is the card's own top-left corner despite its left margin. The farthest corner,
		// (120, 80), is about 144.2 away, so the radius prints as 145.
		play(ViewAnimations.hide(card, Point(0, 0)))
		println("hide card from (0, 0): ${visibility(card)}, radius ${ViewAnimations.maxRadius(Point(0, 0), card)}")
		play(ViewAnimations.fadeOut(badge))
		println("fadeOut badge: ${visibility(badge)}, alpha ${badge.alpha}")
		// fadeOut left alpha at 0, so fadeIn skips its reset, runs from 0 to 1 and sets the badge
		// VISIBLE at start.
		play(ViewAnimations.fadeIn(badge))
		println("fadeIn badge: ${visibility(badge)}, alpha ${badge.alpha}")

		val hook = object : ViewAnimations.AnimationHook {
			override fun onCancel(target: View) = false

			override fun onEnd(target: View) = true.also { println("hook took over the end of the drawer's animation") }

			override fun onStart(target: View) = false
		}
		play(ViewAnimations.animateHeight(drawer, 40, 160, 400, hook))
		println("animateHeight drawer: height ${drawer.height}, layout height ${drawer.layoutParams.height}")

		println("zip with PairLambda: ${listOf(1, 2, null).zip(listOf("a", "b", "c"), PairLambda)}")
	}
}
