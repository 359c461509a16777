/*
 * Creates views and adds each one to its parent. linearLayout and button get a generated id and
 * RelativeLayout params with a scaled top margin and the given rules. image adds a stretched
 * ImageView with LinearLayout params, an optional asset picture and an optional background colour.
 * Every size passes through scale, which ties it to the screen height.
 */
package com.elsalin.water

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

/**
 * Builds the chooser's views. Sizes are scaled to the screen as ChooseBack.scaleForScreen does;
 * rules are [rule, anchor, ...] of a RelativeLayout, where anchor 0 means none.
 */
class ViewBuilder(private val activity: Activity) {

	fun context(): Context = activity

	/**
	 * Padding is 8 with limit 1.7. On a 1080x1920 screen the ratio is 1.78, so 8 × 0.001458333 ×
	 * 1920 × (1 + 1.7 − 1.78) ≈ 20.6, truncated to 20.
	 */
	fun padding() = scale(8.0f, 1.7f).toInt()

	fun color() = Color.rgb(30, 90, 150)

	fun linearLayout(parent: RelativeLayout, width: Int, height: Int, marginTop: Float, scale: Float, rules: IntArray) =
		add(parent, LinearLayout(activity), placed(width, height, marginTop, scale, rules))

	fun image(context: Context, parent: ViewGroup, width: Float, height: Float, imagePath: String? = null,
			  marginLeft: Float = 0.0f, backgroundColor: String? = null, scale: Float, onClick: () -> Unit): ImageView {
		val image = ImageView(context)
		// Stretched to the frame, as the wallpaper stretches its picture to the screen.
		image.scaleType = ImageView.ScaleType.FIT_XY
		val params = LinearLayout.LayoutParams(scale(width, scale).toInt(), scale(height, scale).toInt())
		params.leftMargin = scale(marginLeft, scale).toInt()
		// The picture is decoded on the calling thread, and use closes the asset stream even if
		// decoding throws.
		imagePath?.let { path -> image.setImageBitmap(context.assets.open(path).use { BitmapFactory.decodeStream(it) }) }
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
		backgroundColor?.let { image.setBackgroundColor(Color.parseColor(it)) }
		image.setOnClickListener { onClick() }
		parent.addView(image, params)
		return image
	}

	fun button(padding: Int, parent: RelativeLayout, color: Int, width: Float, marginTop: Float, scale: Float, rules: IntArray,
			   text: String, textSize: Float, bold: Boolean, onClick: () -> Unit): Button {
		val button = Button(activity)
		button.setPadding(padding, padding, padding, padding)
		button.setBackgroundColor(color)
		button.setTextColor(Color.WHITE)
		button.text = text
		button.textSize = textSize
		button.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
		button.setOnClickListener { onClick() }
		return add(parent, button, placed(scale(width, scale).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT, marginTop, scale, rules))
	}

	private fun <T : View> add(parent: ViewGroup, view: T, params: ViewGroup.LayoutParams): T {
		// The generated id lets later views name this one as a rule anchor.
		view.id = View.generateViewId()
		parent.addView(view, params)
		return view
	}

	private fun placed(width: Int, height: Int, marginTop: Float, scale: Float, rules: IntArray) =
		RelativeLayout.LayoutParams(width, height).apply {
			topMargin = scale(marginTop, scale).toInt()
			// Rules are read in pairs, so the array must have even length. [CENTER_HORIZONTAL, 0]
			// adds the rule alone; a nonzero second entry anchors the rule to that view id.
			for (i in rules.indices step 2) {
				if (rules[i + 1] == 0) addRule(rules[i]) else addRule(rules[i], rules[i + 1])
			}
		}

	/**
	 * Each unit is 0.001458333 of the screen height. Past maxRatio the size shrinks by the excess
	 * ratio: height/width 2.0 with limit 1.7 gives a factor of 0.7.
	 */
	private fun scale(size: Float, maxRatio: Float): Float {
		val height = activity.resources.displayMetrics.heightPixels.toFloat()
		val ratio = height / activity.resources.displayMetrics.widthPixels
		return size * 0.001458333f * height * (if (ratio <= maxRatio) 1.0f else 1 + maxRatio - ratio)
	}
}
