/*
 * Robolectric tests that launch MainActivity from its launcher intent and drive it through the
 * list, the toolbar menu and the Ads log. The setup in launch() runs before every test. It sets
 * the ShadowMediaPlayer providers, then builds the activity, so every player the activity creates
 * ends up in players. The helpers tap rows by position and read back the row icon's resource id
 * and the newest player's state. Ad behaviour is observed only through the "Ads" log lines that
 * the ad classes write.
 */
package com.AltaVo.carsoundeffects

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The create listener appends each new player, so players.last() is always the most recently
     * created one.
     */
    private val players = ArrayList<ShadowMediaPlayer>()
    private lateinit var activity: MainActivity
    private lateinit var list: ListView

    @Before
    fun launch() {
        // Every source reports a 1000 ms duration and no preparation delay; the 1001 ms idle in
        // soundEndingResetsIcon depends on this duration.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Guards that the manifest's launcher entry really is MainActivity before building it from
        // that intent.
        assertEquals(MainActivity::class.java.name, launcher.component!!.className)
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // list has laid-out children.
        activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        list = activity.findViewById(R.id.listView)
    }

    private fun tap(position: Int) {
        // getChildAt counts visible children, so the position matches the child index only while
        // the list is unscrolled; all twelve rows are assumed on screen.
        list.performItemClick(list.getChildAt(position), position, list.adapter.getItemId(position))
    }

    /**
     * createdFromResId gives the drawable resource the ImageView was last set from, which shows
     * whether the row displays play or stop.
     */
    private fun icon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.imageView).drawable).createdFromResId

    private fun assertPlaying(position: Int, sound: Int) {
        assertEquals(sound, players.last().sourceResId)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.last().state)
        assertEquals(R.drawable.ic_stop_black_24dp, icon(list.getChildAt(position)))
    }

    private fun assertStopped(position: Int, player: ShadowMediaPlayer) {
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.state)
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon(list.getChildAt(position)))
    }

    private fun menuItem(id: Int) = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)

    private fun interstitials() = ShadowLog.getLogsForTag("Ads").count { it.msg == "interstitial shown" }

    @Test
    fun startShowsTwelveSoundsMenuAndBanner() {
        val names = listOf("American V8 Supercharged", "F1", "Ferrari FXX", "LaFerrari", "Lamborghini Murcielago",
            "Lexus LFA", "Mazda 787B", "Mercedes C63", "Nissan Skyline GTR R34", "Porche 919", "Porche Carrera GT", "Zonda R")
        assertEquals(12, list.adapter.count)
        names.forEachIndexed { i, name ->
            val row = list.adapter.getView(i, null, list)
            assertEquals(name, row.findViewById<TextView>(R.id.textView).text)
            assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon(row))
        }
        assertEquals("Share", menuItem(R.id.share).title)
        assertEquals("Rate", menuItem(R.id.rate).title)
        assertTrue(ShadowLog.getLogsForTag("Ads").any { it.msg == "banner loaded" })
    }

    @Test
    fun tapPlaysRowSoundSecondTapStopsThirdPlaysAgain() {
        tap(5)
        assertPlaying(5, R.raw.lfa)
        tap(5)
        // Stopping creates no new player, so last() is still the one the first tap started.
        assertStopped(5, players.last())
        tap(5)
        assertPlaying(5, R.raw.lfa)
    }

    @Test
    fun tapOnAnotherRowSwitchesSound() {
        tap(0)
        assertPlaying(0, R.raw.american)
        val first = players.last()
        tap(4)
        // END is the state after release(), so switching rows releases the old player rather than
        // only stopping it.
        assertEquals(ShadowMediaPlayer.State.END, first.state)
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon(list.getChildAt(0)))
        assertPlaying(4, R.raw.murcielago)
    }

    @Test
    fun soundEndingResetsIcon() {
        tap(2)
        // Advancing 1001 ms passes the 1000 ms duration, so the completion callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001))
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, players.last().state)
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon(list.getChildAt(2)))
    }

    @Test
    fun adapterShowsNewNameInRecycledRow() {
        val row = list.adapter.getView(0, null, list)
        // The adapter must reuse the convertView it is given and rebind it to position 5.
        assertTrue(row === list.adapter.getView(5, row, list))
        assertEquals("Lexus LFA", row.findViewById<TextView>(R.id.textView).text)
    }

    @Test
    fun interstitialOnEveryFourthStart() {
        tap(0)
        tap(0)
        // Only taps that start a sound count. The stop on row 0 is skipped, so the starts here are
        // the 1st to 3rd and tap(3) is the 4th.
        tap(1)
        tap(2)
        assertEquals(0, interstitials())
        tap(3)
        assertEquals(1, interstitials())
        // Runs the stub's posted load of the next ad; without it, the 8th start would find no
        // loaded ad and log nothing.
        shadowOf(Looper.getMainLooper()).idle()
        // Starts 5 to 7 show nothing; tap(1) is start 8.
        listOf(4, 5, 0).forEach { tap(it) }
        assertEquals(1, interstitials())
        tap(1)
        assertEquals(2, interstitials())
    }

    @Test
    fun shareSendsStoreLinkThroughChooser() {
        assertTrue(activity.onOptionsItemSelected(menuItem(R.id.share)))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.AltaVo.carsoundeffects"))
    }

    @Test
    fun rateOpensMarketPage() {
        assertTrue(activity.onOptionsItemSelected(menuItem(R.id.rate)))
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("market://details?id=com.AltaVo.carsoundeffects"), view.data)
        val flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        // Masking with flags checks that these three are set while allowing any others.
        assertEquals(flags, view.flags and flags)
    }

    @Test
    fun rateFallsBackToWebPageWithoutMarket() {
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.AltaVo.carsoundeffects"))
        shadowOf(activity.packageManager).addResolveInfoForIntent(web,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Web" } })
        // With checkActivities(true), startActivity throws ActivityNotFoundException for intents
        // that nothing resolves. The market URI then fails, and only the registered web URL can
        // start.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(activity.onOptionsItemSelected(menuItem(R.id.rate)))
        assertEquals(web.data, shadowOf(activity).nextStartedActivity.data)
    }
}
