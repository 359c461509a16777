package com.elsalin.water

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.widget.RelativeLayout
import com.google.android.gms.ads.MobileAds

class Begin:

Activity()

{

private var rlMother:RelativeLayout? = null

private var finalLayout:AdLayout? = null

private var settings:AppSettings? = null

private var screenHeight = 0.0f

private var screenWidth = 0.0f

private fun dispose() {

finalLayout?.reset()

finalLayout?.release(true)

finalLayout?.container()?.removeAllViews()

finalLayout = null

rlMother?.removeAllViews()

rlMother = null

}

private fun setLayout() {

// Clears the previous banner and ad layout first, so calling this again after rotation does not
// stack a second set of views.
dispose()

rlMother = findViewById<RelativeLayout>(R.id.totalLayout)

rlMother?.setBackgroundColor(-1)

with(finalLayout) {

this?.release(true)

this?.container()?.removeAllViews()

finalLayout = null

}

finalLayout = AdLayout(this)

rlMother?.addView(BannerView(this).create())

val rebuildBanner:()->Unit = {

runOnUiThread {

rlMother?.run {

removeAllViews()

addView(BannerView(this@Begin).create())

finalLayout?.attach(this)

}

}

}

val relayoutBanner:()->Unit = {

runOnUiThread {

with(rlMother) {

this?.let {

finalLayout?.attach(it)

}

}

}

}

// rebuildBanner replaces every child with a fresh banner, while relayoutBanner only re-attaches
// the ad layout to the existing container.
TimedLayout(this).showAfter(rlMother, 3000L, rebuildBanner, relayoutBanner)

}

// Shows the configured ad type before leaving the screen
override fun onBackPressed() {

settings?.let {

val ad = it.adType()

when {

ad == it.interstitialType() -> {

finalLayout?.hide()

// The screen closes only when the ad calls back, and runOnUiThread keeps dispose and the real back
// action on the main thread.
val exitAfterFirst:()->Unit = {

runOnUiThread {

dispose()

super.onBackPressed()

}

}

InterstitialAd(this).show(exitAfterFirst)

}

ad == it.rewardType() -> {

finalLayout?.hide()

val exitAfterSecond:()->Unit = {

runOnUiThread {

dispose()

super.onBackPressed()

}

}

RewardAd(this).show(exitAfterSecond)

}

ad == it.noneType() -> {

dispose()

super.onBackPressed()

}

}

} ?: super.onBackPressed()

}

override fun onConfigurationChanged(newConfig:Configuration) {

super.onConfigurationChanged(newConfig)

// This runs only for changes the activity handles itself, so the layout is rebuilt here rather
// than by recreation.
setLayout()

}

override fun onCreate(savedInstanceState:Bundle?) {

super.onCreate(savedInstanceState)

setContentView(R.layout.begin)

settings = AppSettings.loader.load(applicationContext)

MobileAds.initialize(applicationContext, getString(R.string.ADMOB_APP_ID))

// Flip the stored ads flag
settings?.let {

val adSettings = it.ads()

adSettings.enabled = !it.ads().enabled

}

screenHeight = getResources().displayMetrics.heightPixels.toFloat()

screenWidth = getResources().displayMetrics.widthPixels.toFloat()

rlMother = findViewById(R.id.totalLayout)

// setLayout below replaces this with -1, which is opaque white.
rlMother?.setBackgroundColor(Color.parseColor("#cccccc"))

setLayout()

}

override fun onDestroy() {

dispose()

super.onDestroy()

}

}
