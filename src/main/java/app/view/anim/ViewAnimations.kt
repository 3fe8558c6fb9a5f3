/*
 * Builds show, hide and height animations for Android views and hands each one back unstarted. The
 * version-aware hide and reveal pick a circular clip or a fade, and the many explicit overloads
 * all funnel into one full builder per kind. Every builder attaches a ViewAnimatorListener whose
 * subclass sets visibility at start or end, unless the caller's AnimationHook returns true for
 * that event. The circular builders size their clip with centerOf, maxRadius and distance. Every
 * builder takes a fresh interpolator from defaultInterpolator.
 */
package app.view.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import androidx.annotation.RequiresApi
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Every builder here returns an unstarted Animator, so the caller must call start() itself. A
 * negative duration makes Animator.setDuration throw.
 */
object ViewAnimations {

	// Circular hide on API 21+, fade out below.
	@JvmStatic
	@JvmOverloads
	fun hide(view: View, duration: Int = DEFAULT_DURATION, hook: AnimationHook? = null, point: Point? = null): Animator =
		if (Build.VERSION.SDK_INT >= 21) hideCircular(view, duration, hook, point)
		else fadeOut(view, duration, hook)

	@JvmStatic fun hide(view: View, duration: Int, point: Point?) = hide(view, duration, null, point)

	@JvmStatic fun hide(view: View, hook: AnimationHook?) = hide(view, DEFAULT_DURATION, hook, null)

	@JvmStatic fun hide(view: View, hook: AnimationHook?, point: Point?) = hide(view, DEFAULT_DURATION, hook, point)

	@JvmStatic fun hide(view: View, point: Point?) = hide(view, DEFAULT_DURATION, null, point)

	@RequiresApi(21) @JvmStatic fun hideCircular(view: View) = hideCircular(view, DEFAULT_DURATION)

	@RequiresApi(21) @JvmStatic fun hideCircular(view: View, duration: Int) = hideCircular(view, duration, null, null)

	@RequiresApi(21) @JvmStatic fun hideCircular(view: View, duration: Int, point: Point?) = hideCircular(view, duration, null, point)

	@RequiresApi(21) @JvmStatic fun hideCircular(view: View, duration: Int, hook: AnimationHook?) = hideCircular(view, duration, hook, null)

	@RequiresApi(21)
	@JvmStatic
	fun hideCircular(view: View, duration: Int, hook: AnimationHook?, point: Point?): Animator {
		// The point is in the view's own coordinates, with (0, 0) at its top-left corner, so a 100
		// by 50 view given no point is clipped around (50, 25).
		val center = point ?: centerOf(view)

		// The clip starts at the radius that covers the farthest corner, so the whole view shows
		// on the first frame, then shrinks to nothing at the center point.
		return ViewAnimationUtils.createCircularReveal(view, center.x, center.y, maxRadius(center, view).toFloat(), 0f)
			.apply {
				this.addListener(object : ViewAnimatorListener(view, hook) {
					// The circular reveal only clips while it runs. GONE keeps the view hidden
					// once the clip is removed.
					override fun handleEnd(view: View) {
						view.visibility = View.GONE
					}
				})
				// The Int duration is in milliseconds, widened to the Long that Animator expects.
				this.duration = duration.toLong()
				this.interpolator = defaultInterpolator
			}
	}

	@RequiresApi(21) @JvmStatic fun hideCircular(view: View, hook: AnimationHook?) = hideCircular(view, DEFAULT_DURATION, hook, null)

	@RequiresApi(21) @JvmStatic fun hideCircular(view: View, hook: AnimationHook?, point: Point?) = hideCircular(view, DEFAULT_DURATION, hook, point)

	@RequiresApi(21) @JvmStatic fun hideCircular(view: View, point: Point?) = hideCircular(view, DEFAULT_DURATION, null, point)

	@JvmStatic
	@JvmOverloads
	fun fadeIn(view: View, duration: Int = DEFAULT_DURATION, hook: AnimationHook? = null): Animator {
		// ofFloat with a single value animates from the current alpha. A fully opaque view is
		// reset to 0 so the fade is visible. A partly faded view, say at 0.4, carries on from 0.4.
		if (view.alpha == 1f) {
			// The reset happens when the animator is built, not when it starts, so an opaque view
			// goes transparent at once even if start() is called much later.
			view.alpha = 0f
		}

		// The target alpha is always 1, while the start is whatever alpha the view has when the
		// animation starts.
		return ObjectAnimator.ofFloat(view, "alpha", 1f)
			.apply {
				this.addListener(object : ViewAnimatorListener(view, hook) {
					// VISIBLE is set on start because the view may be GONE or INVISIBLE from an
					// earlier hide, and the fade would otherwise not show.
					override fun handleStart(view: View) {
						view.visibility = View.VISIBLE
					}
				})
				this.duration = duration.toLong()
				this.interpolator = defaultInterpolator
			}
	}

	@JvmStatic fun fadeIn(view: View, hook: AnimationHook?) = fadeIn(view, DEFAULT_DURATION, hook)

	@JvmStatic
	@JvmOverloads
	fun fadeOut(view: View, duration: Int = DEFAULT_DURATION, hook: AnimationHook? = null): Animator {
		// Unlike fadeIn, nothing resets alpha first, so a view already at 0 runs the full duration
		// with no visible change and then becomes GONE.
		return ObjectAnimator.ofFloat(view, "alpha", 0f)
			.apply {
				this.addListener(object : ViewAnimatorListener(view, hook) {
					override fun handleEnd(view: View) {
						// GONE rather than INVISIBLE also gives up the view's layout space once
						// the fade ends.
						view.visibility = View.GONE
					}
				})
				this.duration = duration.toLong()
				this.interpolator = defaultInterpolator
			}
	}

	@JvmStatic fun fadeOut(view: View, hook: AnimationHook?) = fadeOut(view, DEFAULT_DURATION, hook)

	/**
	 * Integer division rounds down, so a 101 by 50 view gives the center (50, 25).
	 */
	@JvmStatic fun centerOf(view: View) = Point(view.getWidth() / 2, view.getHeight() / 2)

	/**
	 * The getter builds a new AccelerateDecelerateInterpolator on every read, so no two animators
	 * share an instance and callers can only compare it by type.
	 */
	@JvmStatic
	val defaultInterpolator: Interpolator
		get() = AccelerateDecelerateInterpolator()

	// Distance from the center to the farthest corner of the view, rounded up.
	@JvmStatic
	fun maxRadius(center: Point, view: View) = arrayListOf(Point(0, 0), Point(view.getWidth(), 0), Point(0, view.getHeight()), Point(view.getWidth(), view.getHeight()))
		.fold(0f) { acc, point ->
			val radius = distance(center, point)
			// The fold keeps the largest corner distance. With a distance of 5.2 the ceiling gives
			// a radius of 6.
			if (radius > acc) radius
			else acc
		}.let { Math.ceil(it.toDouble()).toInt() }

	@RequiresApi(21) @JvmStatic fun revealCircular(view: View): Animator = revealCircular(view, DEFAULT_DURATION)

	@RequiresApi(21) @JvmStatic fun revealCircular(view: View, duration: Int): Animator = revealCircular(view, duration, null, null)

	@RequiresApi(21) @JvmStatic fun revealCircular(view: View, duration: Int, point: Point?): Animator = revealCircular(view, duration, null, point)

	@RequiresApi(21) @JvmStatic fun revealCircular(view: View, duration: Int, hook: AnimationHook?): Animator = revealCircular(view, duration, hook, null)

	@RequiresApi(21)
	@JvmStatic
	fun revealCircular(view: View, duration: Int, hook: AnimationHook?, point: Point?): Animator {
		// With no point, the clip grows from the integer center, and maxRadius is measured from
		// that same point, so the final circle reaches every corner.
		val center = point ?: centerOf(view)

		// The start radius of 0 means the first frame shows nothing, and the view grows out of the
		// center point.
		return ViewAnimationUtils.createCircularReveal(view, center.x, center.y, 0f, maxRadius(center, view).toFloat())
			.apply {
				this.addListener(object : ViewAnimatorListener(view, hook) {
					// The view must be visible before the first frame, or the growing clip has
					// nothing to show.
					override fun handleStart(view: View) {
						view.visibility = View.VISIBLE
					}
				})
				this.duration = duration.toLong()
				this.interpolator = defaultInterpolator
			}
	}

	@RequiresApi(21) @JvmStatic fun revealCircular(view: View, point: Point?): Animator = revealCircular(view, DEFAULT_DURATION, null, point)

	@RequiresApi(21) @JvmStatic fun revealCircular(view: View, hook: AnimationHook?): Animator = revealCircular(view, DEFAULT_DURATION, hook, null)

	@RequiresApi(21) @JvmStatic fun revealCircular(view: View, hook: AnimationHook?, point: Point?): Animator = revealCircular(view, DEFAULT_DURATION, hook, point)

	@JvmStatic fun reveal(view: View, duration: Int, point: Point?) = reveal(view, duration, null, point)

	// Circular reveal on API 21+, fade in below.
	@JvmStatic
	@JvmOverloads
	fun reveal(view: View, duration: Int = DEFAULT_DURATION, hook: AnimationHook? = null, point: Point? = null): Animator =
		if (Build.VERSION.SDK_INT >= 21) revealCircular(view, duration, hook, point)
		else fadeIn(view, duration, hook)

	@JvmStatic fun reveal(view: View, point: Point?) = reveal(view, DEFAULT_DURATION, null, point)

	@JvmStatic fun reveal(view: View, hook: AnimationHook?) = reveal(view, DEFAULT_DURATION, hook, null)

	@JvmStatic fun reveal(view: View, hook: AnimationHook?, point: Point?) = reveal(view, DEFAULT_DURATION, hook, point)

	@JvmStatic
	@JvmOverloads
	fun animateHeight(view: View, startHeight: Int, endHeight: Int, duration: Int, hook: AnimationHook? = null): Animator =
		ValueAnimator.ofInt(startHeight, endHeight)
			.apply {
				// Each frame writes the animator's current Int into the view's layout params, so
				// the view must already have them. A run from 40 to 160 is at 100 halfway through,
				// since the accelerate-decelerate curve gives a fraction of 0.5 at half time.
				this.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
					override fun onAnimationUpdate(animation: ValueAnimator) {
						view
							.getLayoutParams()
							.let {
								with(it) {
									// ofInt yields Int values, so this cast matches the animator
									// built above.
									this.height = animation.getAnimatedValue() as Int
								}

								// Changing layout params does not relayout by itself, so each
								// frame requests one to apply the new height.
								view.requestLayout()
							}
					}
				})
				// A plain ViewAnimatorListener has no start or end action, so this animation
				// leaves visibility alone and only a hook can react to its events.
				this.addListener(ViewAnimatorListener(view, hook))
				this.duration = duration.toLong()
				this.interpolator = defaultInterpolator
			}

	/**
	 * With no duration given, calls land here and use DEFAULT_DURATION. A fourth Int is read as
	 * the duration and reaches the builder above.
	 */
	@JvmStatic
	@JvmOverloads
	fun animateHeight(view: View, startHeight: Int, endHeight: Int, hook: AnimationHook? = null) = animateHeight(view, startHeight, endHeight, DEFAULT_DURATION, hook)

	// Each callback returns true when it has handled the event itself.
	interface AnimationHook {
		// Returning true for an event skips ViewAnimatorListener's own handling of it. Returning
		// false lets both run, the hook first.
		fun onCancel(target: View): Boolean

		fun onEnd(target: View): Boolean

		fun onStart(target: View): Boolean
	}

	/**
	 * The value is in milliseconds, since every builder passes it to Animator's duration.
	 */
	const val DEFAULT_DURATION = 250

	/**
	 * The view and hook are fixed at construction. Each Android callback asks the hook first, then
	 * falls back to the matching handle method, which subclasses override to add defaults.
	 */
	open class ViewAnimatorListener(@JvmField val view: View, @JvmField val hook: AnimationHook?) : AnimatorListenerAdapter() {
		override fun onAnimationCancel(animation: Animator) {
			// A null hook makes the subject null, not true, so the default handling still runs.
			// Only an explicit true suppresses it.
			when (this.hook?.onCancel(this.view)) {
				true -> {
					/* empty */
				}

				else -> this.handleCancel(this.view)
			}
		}

		/**
		 * Android also calls onAnimationEnd after a cancel, so a cancelled hide still ends with
		 * the view GONE unless the hook takes over.
		 */
		override fun onAnimationEnd(animation: Animator) {
			// For a hide this is where GONE is set, so a hook returning true here leaves the view
			// shown even though the clip or fade has finished.
			when (this.hook?.onEnd(this.view)) {
				true -> {
					/* empty */
				}

				else -> this.handleEnd(this.view)
			}
		}

		override fun onAnimationStart(animation: Animator) {
			// This runs when the animator starts, which is where fadeIn and revealCircular make
			// the view VISIBLE before the first frame.
			when (this.hook?.onStart(this.view)) {
				true -> {
					/* empty */
				}

				else -> this.handleStart(this.view)
			}
		}

		/**
		 * hideCircular and fadeOut override this to set GONE.
		 */
		open fun handleEnd(view: View) {
			/* empty */
		}

		/**
		 * fadeIn and revealCircular override this to set VISIBLE.
		 */
		open fun handleStart(view: View) {
			/* empty */
		}

		/**
		 * This is not open, so subclasses cannot add default cancel handling. Only a hook can
		 * react to a cancel.
		 */
		fun handleCancel(view: View) {
			/* empty */
		}
	}

	/**
	 * This is the Euclidean distance, so (0,0) and (3,4) give 5.0.
	 */
	@JvmStatic
	fun distance(first: Point, second: Point) = sqrt((first.x.toDouble() - second.x.toDouble())
		.pow(2.0) + (first.y.toDouble() - second.y.toDouble())
		.pow(2.0))
		.toFloat()
}
