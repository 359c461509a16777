/*
 * Passes ViewBuilder.button the shared padding and colour, width 220 and top margin 10 scaled with
 * ratio limit 1.7, normal 16 sp text, and a centre-horizontal rule whose 0 anchor means none.
 */
package com.elsalin.water

import android.app.Activity
import android.widget.Button
import android.widget.RelativeLayout

/** Makes the plain text buttons of the chooser, centred at the top of their parent. */
class TextButtonFactory(private val activity: Activity) {

	fun create(parent: RelativeLayout, text: String, onClick: () -> Unit): Button = with(ViewBuilder(activity)) {
		button(padding(), parent, color(), width = 220.0f, marginTop = 10.0f, scale = 1.7f,
			rules = intArrayOf(RelativeLayout.CENTER_HORIZONTAL, 0), text = text, textSize = 16.0f, bold = false, onClick = onClick)
	}
}
