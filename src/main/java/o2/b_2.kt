package o2

import android.view.animation.AccelerateDecelerateInterpolator

/**
 * The library's default interpolator: an ease in and out that serves API levels below 21 too.
 */
class b_2 : AccelerateDecelerateInterpolator()
