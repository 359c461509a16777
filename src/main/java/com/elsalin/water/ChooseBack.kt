package com.elsalin.water

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide

class ChooseBack:

Activity()

{

private lateinit var settings:AppSettings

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

val isLandscape = (this.screenWidth >= this.screenHeight)

this.builder = ViewBuilder(this)

// picNr must parse as an Int; paths run "l/0" to "l/(picNr-1)".
repeat(getString(R.string.picNr).toInt()) {

backgrounds.add("l/$it")

}

val layout = findViewById<RelativeLayout>(R.id.background_layout)

run {

val lp = layout.getLayoutParams()

lp.height = (if (isLandscape) { scaleForScreen(365.0f, 1.7f) } else { scaleForScreen(320.0f, 1.7f) }).toInt()

lp.width = (if (isLandscape) scaleForScreen(600.0f, 1.7f) else (0.87f * screenWidth)).toInt()

layout.setLayoutParams(lp)

}

val finishAction:()->Unit = {

finish()

}

val changeButton = TextButtonFactory(this).create(layout, "Change background", finishAction)

val arr = with(builder){

intArrayOf(StartId, changeButton.id, EndId, 0)}

val title = with(builder){

Layout(layout, WrapWidth, WrapHeight, marginTop = 25.0f, scale = 1.7f, rules = arr)}

val voc = with(builder){

image(

context(), title,

width = 33.0f, height = 52.8f, imagePath = "drawables/arrow.png", scale = 1.7f, onClick = {}

)}

// The same arrow image is turned 180° to serve as the left arrow.
voc.rotation = 180.0f

val vertical = with(builder){

image(

context(), title,

width = if (isLandscape) 300.0f else 260.0f, height = if (isLandscape) 200.0f else 150.0f, marginLeft = 5.0f, backgroundColor = "#ffffff", scale = 1.7f, onClick = {}

)}

val cat = with(builder){

image(

context(), title,

width = 33.0f, height = 52.8f, marginLeft = 5.0f, imagePath = "drawables/arrow.png", scale = 1.7f, onClick = {}

)}

// The saved index must be below picNr, or this lookup throws.
loadImage(vertical, backgrounds[index])

voc.setOnClickListener {

// Stepping left from the first picture wraps to the last one.
if (this.index == 0) {

this.index = backgrounds.size

}

this.index--

loadImage(vertical, backgrounds[index])

}

cat.setOnClickListener {

// Stepping right past the last picture wraps to index 0.
this.index++

if (this.index == backgrounds.size) {

this.index = 0

}

loadImage(vertical, backgrounds[index])

}

// Only "Set" stores the choice; the change button finishes without saving.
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

rules = IntArray(4){ if(it == 0) StartId else if (it == 1) title.id else if (it == 2) EndId else 0 }, text = "Set",

textSize = 20.0f, bold = true,

onClick = savingAction

)

}

// View.setForeground needs API 23.
if (Build.VERSION.SDK_INT >= 23) {

voc.setForeground(getResources().getDrawable(R.drawable.ripple_gray, this.getTheme()))

cat.setForeground(getResources().getDrawable(R.drawable.ripple_gray, this.getTheme()))

}

}

/**
 * Tall screens shrink the size. For 1080×1920 (ratio 1.778 > 1.7) and size 320:
 * 320·0.001458333·1920 = 896, times (1 + 1.7 − 1.778) = 0.922, giving about 826.
 */
private fun scaleForScreen(size:Float, maxRatio:Float):Float = with(this) { if (screenHeight / screenWidth <= maxRatio) { size * 0.001458333f * screenHeight } else { size * 0.001458333f * screenHeight * (1 + maxRatio - screenHeight / screenWidth) } }

private fun loadImage(image:View, bitmapLibString:String) {

Glide.with(this).asBitmap().load(BitmapLoader().load(this, bitmapLibString)).into(image as ImageView)

}

}
