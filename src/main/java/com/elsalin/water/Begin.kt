/*
 * Runs a screen that loads app settings, starts the mobile ads SDK and builds a banner layout
 * inside totalLayout. setLayout first tears down earlier views through dispose, then creates a
 * fresh AdLayout and banner and hands two rebuild callbacks to a TimedLayout. setLayout runs again
 * on every configuration change. Back presses may first show an interstitial or reward ad,
 * depending on the stored ad type, and leave the screen only once that ad's callback runs.
 */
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

private var adLayout:AdLayout? = null

private var settings:AppSettings? = null

private var screenHeight = 0.0f

private var screenWidth = 0.0f

/**
 * Leaves both rlMother and adLayout null, so setLayout must look the layout up again after calling
 * this.
 */
private fun dispose() {

adLayout?.reset()

adLayout?.release(true)

adLayout?.container()?.removeAllViews()

adLayout = null

rlMother?.removeAllViews()

rlMother = null

}

private fun setLayout() {

dispose()

// Looked up again because dispose has just set it to null.
rlMother = findViewById<RelativeLayout>(R.id.totalLayout)

rlMother?.setBackgroundColor(Color.WHITE)

adLayout?.release(true)

adLayout?.container()?.removeAllViews()

adLayout = null

adLayout = AdLayout(this)

rlMother?.addView(BannerView(this).create())

// Full rebuild: clears the layout, adds a new banner and reattaches the ad layout, posted through
// runOnUiThread so it may be invoked from any thread.
val rebuildBanner:()->Unit = {

runOnUiThread {

rlMother?.run {

removeAllViews()

addView(BannerView(this@Begin).create())

adLayout?.attach(this)

}

}

}

// Lighter path that only reattaches the ad layout to the existing container.
val relayoutBanner:()->Unit = {

runOnUiThread {

rlMother?.let {

adLayout?.attach(it)

}

}

}

TimedLayout(this).showAfter(rlMother, 3000L, rebuildBanner, relayoutBanner)

}

// Shows the configured ad type before leaving the screen
override fun onBackPressed() {

// Without loaded settings the screen closes at once; if the ad type matches none of the three
// types, the press does nothing.
settings?.let {

val ad = it.adType()

when {

ad == it.interstitialType() -> {

adLayout?.hide()

// Leaving waits for the ad's callback; dispose and the super call are then posted to the UI
// thread.
InterstitialAd(this).show {

runOnUiThread {

dispose()

super.onBackPressed()

}

}

}

ad == it.rewardType() -> {

adLayout?.hide()

RewardAd(this).show {

runOnUiThread {

dispose()

super.onBackPressed()

}

}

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

// setLayout below replaces this with white.
rlMother?.setBackgroundColor(Color.parseColor("#cccccc"))

setLayout()

}

override fun onDestroy() {

dispose()

super.onDestroy()

}

}
