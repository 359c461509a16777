/*
 * Lets the user page through a fixed set of background images and store the chosen one in the app
 * settings. onCreate builds the whole screen: it sizes the container from the screen dimensions
 * and adds a close button, a row with a left arrow, a preview and a right arrow, and a Set button.
 * index is shared by the arrow listeners and the save action, which writes it back and raises
 * AppSettings.reloadRequested before finishing. Images reach the preview through Glide from
 * bitmaps made by BitmapLoader.
 */
package com.elsalin.water

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide

class ChooseBack:

Activity()

{

private lateinit var settings:AppSettings

/**
 * Position of the preview in backgrounds; the arrow listeners keep it between 0 and
 * backgrounds.size - 1.
 */
private var index = 0

private var screenHeight = 0.0f

private var screenWidth = 0.0f

private lateinit var builder:ViewBuilder

private val backgrounds = ArrayList<String>()

@SuppressLint("ClickableViewAccessibility")

public override fun onCreate(savedInstanceState:Bundle?) {

super.onCreate(savedInstanceState)

setContentView(R.layout.background)

settings = AppSettings.loader.load(applicationContext)

index = settings.backgroundSetting().current()

screenHeight = getResources().displayMetrics.heightPixels.toFloat()

screenWidth = getResources().displayMetrics.widthPixels.toFloat()

// A square screen counts as landscape.
val isLandscape = (this.screenWidth >= this.screenHeight)

this.builder = ViewBuilder(this)

// Keys run from l/0 up to l/(picNr-1).
repeat(getString(R.string.picNr).toInt()) {

backgrounds.add("l/$it")

}

val layout = findViewById<RelativeLayout>(R.id.background_layout)

run {

val lp = layout.getLayoutParams()

lp.height = (if (isLandscape) { scaleForScreen(365.0f, 1.7f) } else { scaleForScreen(320.0f, 1.7f) }).toInt()

// In portrait the width is 87% of the screen width rather than scaled from the height.
lp.width = (if (isLandscape) scaleForScreen(600.0f, 1.7f) else (0.87f * screenWidth)).toInt()

layout.setLayoutParams(lp)

}

val finishAction:()->Unit = {

finish()

}

// Closes without saving; only the Set button stores the index.
val changeButton = TextButtonFactory(this).create(layout, "Change background", finishAction)

val rowRules = intArrayOf(RelativeLayout.BELOW, changeButton.id, RelativeLayout.CENTER_HORIZONTAL, 0)

val row = with(builder){

linearLayout(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, marginTop = 25.0f, scale = 1.7f, rules = rowRules)}

val leftArrow = with(builder){

image(

context(), row,

width = 33.0f, height = 52.8f, imagePath = "drawables/arrow.png", scale = 1.7f, onClick = {}

)}

// Same arrow image as the right arrow, turned to point left.
leftArrow.rotation = 180.0f

val picture = with(builder){

image(

context(), row,

width = if (isLandscape) 300.0f else 260.0f, height = if (isLandscape) 200.0f else 150.0f, marginLeft = 5.0f, backgroundColor = "#ffffff", scale = 1.7f, onClick = {}

)}

val rightArrow = with(builder){

image(

context(), row,

width = 33.0f, height = 52.8f, marginLeft = 5.0f, imagePath = "drawables/arrow.png", scale = 1.7f, onClick = {}

)}

// Needs picNr above zero and a stored index below it, otherwise this lookup throws.
loadImage(picture, backgrounds[index])

leftArrow.setOnClickListener {

// Wraps backwards: with 5 images, index 0 becomes 5 and then 4.
if (this.index == 0) {

this.index = backgrounds.size

}

this.index--

loadImage(picture, backgrounds[index])

}

rightArrow.setOnClickListener {

// Wraps forwards: with 5 images, 4 becomes 5 and is reset to 0.
this.index++

if (this.index == backgrounds.size) {

this.index = 0

}

loadImage(picture, backgrounds[index])

}

// Stores the index and flags the settings for reload, then closes the screen.
val savingAction:()->Unit = {

settings.backgroundSetting().updateCurrent(index)

AppSettings.reloadRequested = true

finish()

}

with(builder) {

button(

padding(), layout, color(),

width = 160.0f, marginTop = if (isLandscape) 20.0f else 30.0f,

scale = 1.7f,

rules = intArrayOf(RelativeLayout.BELOW, row.id, RelativeLayout.CENTER_HORIZONTAL, 0), text = "Set",

textSize = 20.0f, bold = true,

onClick = savingAction

)

}

// View.setForeground exists only from API 23, so older devices get no ripple on the arrows.
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

leftArrow.setForeground(getResources().getDrawable(R.drawable.ripple_gray, this.getTheme()))

rightArrow.setForeground(getResources().getDrawable(R.drawable.ripple_gray, this.getTheme()))

}

}

/**
 * Scales with screen height and shrinks further once height/width passes maxRatio; e.g. 1920x1080
 * (ratio about 1.78) with size 320 gives 320*0.001458333*1920 = 896, times 0.922, about 826.
 */
private fun scaleForScreen(size:Float, maxRatio:Float):Float = if (screenHeight / screenWidth <= maxRatio) { size * 0.001458333f * screenHeight } else { size * 0.001458333f * screenHeight * (1 + maxRatio - screenHeight / screenWidth) }

private fun loadImage(image:ImageView, key:String) {

// BitmapLoader produces the bitmap from the key, and Glide then puts it into the view.
Glide.with(this).asBitmap().load(BitmapLoader().loadBitmap(this, key)).into(image)

}

}
