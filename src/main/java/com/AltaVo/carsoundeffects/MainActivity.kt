/*
 * Plays car sound clips from a list: each row's position selects a raw audio resource, tapping a
 * row starts its clip and tapping the playing row again stops it. The click listener closes over
 * local state (the current MediaPlayer, a playing flag and the last tapped row view), so each tap
 * decides whether to stop, switch or start. Each fourth clip started calls showAd, which shows a
 * loaded interstitial and resets the counter. The toolbar menu shares a store link or opens the
 * store page to rate the app.
 */
package com.AltaVo.carsoundeffects

import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class MainActivity : AppCompatActivity() {
    //ad related
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Number of clips started since the last showAd call.
     */
    private var playCount = 0




    override fun onCreate(savedInstanceState: Bundle?) {
        // Entry i here must match row i of records below, because the click handler uses the row
        // id, which listViewAdapter.getItemId sets to the position, as the index into this list.
        val sounds = ArrayList<Int>()
        sounds.add(R.raw.american)
        sounds.add(R.raw.car1)
        sounds.add(R.raw.ferrarifxx)
        sounds.add(R.raw.laf)
        sounds.add(R.raw.murcielago)
        sounds.add(R.raw.lfa)
        sounds.add(R.raw.mazda)
        sounds.add(R.raw.c63)
        sounds.add(R.raw.r34)
        sounds.add(R.raw.porche919)
        sounds.add(R.raw.carreragt)
        sounds.add(R.raw.zonda)
        // An empty player, so the first tap can call release() without a null check; every new
        // play replaces it.
        var mp = MediaPlayer()

        // isPlaying and previousView are locals captured by the click listener, so they persist
        // between taps; previousView is the row currently showing the stop icon, or null.
        var isPlaying = false
        var previousView :View? = null



        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())

        //init InterstitialAd
        mInterstitialAd =  InterstitialAd(this)
        mInterstitialAd?.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd?.loadAd(AdRequest.Builder().build())


        val lv = findViewById<ListView>(R.id.listView)

        //to populate the list view
        val records = ArrayList<String>()
        records.add("American V8 Supercharged")
        records.add("F1")
        records.add("Ferrari FXX")
        records.add("LaFerrari")
        records.add("Lamborghini Murcielago")
        records.add("Lexus LFA")
        records.add("Mazda 787B")
        records.add("Mercedes C63")
        records.add("Nissan Skyline GTR R34")
        records.add("Porche 919")
        records.add("Porche Carrera GT")
        records.add("Zonda R")

        val adapter = listViewAdapter(this , records)
        lv.adapter = adapter
        Log.d("Important", "spinner adapter loaded")

        //to the actual listener of the list view
        lv.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, element: View?, position: Int, id: Long) {

                Log.d("Important"," id = $id")
                // Switching rows: stop the old clip and restore its play icon before the else
                // branch below starts the new one. For example, with row 2 playing, a tap on row 5
                // stops row 2 and starts row 5.
                if (isPlaying && previousView != element){
                    mp.stop()
                    isPlaying = false
                    previousView?.findViewById<ImageView>(R.id.imageView)?.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)
                }


                // A tap on the row that is already playing acts as stop; clearing previousView
                // makes the next tap on that row play again.
                if (previousView == element){
                    mp.stop()
                    isPlaying = false
                    previousView?.findViewById<ImageView>(R.id.imageView)?.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)
                    previousView = null
                }
                else{

                    // Counts sounds started. With the check below, the 4th start calls showAd,
                    // which resets playCount to 0, so the next call comes after another 4 starts.
                    playCount++
                    if (playCount > 3 && mInterstitialAd != null){
                        showAd()
                    }




                    //to the play pause
                    mp.release()
                    // id is the row position, so a tap on "Zonda R" at position 11 plays
                    // sounds[11], which is R.raw.zonda.
                    mp = MediaPlayer.create(this@MainActivity, sounds[id.toInt()])
                    mp.start()
                    isPlaying = true
                    // The completion listener captures this row's icon view, so the icon reset
                    // targets the row that was tapped.
                    val view = element!!.findViewById<ImageView>(R.id.imageView)
                    previousView = element
                    view.setImageResource(R.drawable.ic_stop_black_24dp)

                    // When the sound ends on its own, the row goes back to the play icon and the
                    // next tap on it plays again.
                    mp.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(mp: MediaPlayer?) {
                            view.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)
                            isPlaying = false
                            previousView = null
                        }
                    })
                }

            }

        }


    }

    /**
     * playCount is reset even when no ad was loaded yet, so the next chance to show one comes four
     * clip starts later.
     */
    private fun showAd(){

        // Shows the ad loaded earlier, if it is ready, then loads the next one.
        if (mInterstitialAd?.isLoaded == true) mInterstitialAd?.show()
        mInterstitialAd?.loadAd(AdRequest.Builder().build())
        playCount = 0
    }






    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Opens the system chooser with a plain-text message that carries the store link.
     */
    private fun share(){
        val shareBody = "https://play.google.com/store/apps/details?id=com.AltaVo.carsoundeffects"
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download this great app i've found! $shareBody")
        startActivity(Intent.createChooser(sharingIntent, "Share via"))
    }

    /**
     * Tries the store app's market: URI first; if no activity handles it, the catch opens the same
     * page over http. The flags keep the store page out of this app's back stack and open it as a
     * separate document in its own task.
     */
    private fun rate(){

        val uri = Uri.parse("market://details?id=" + applicationContext.packageName )
        val  intent =  Intent(Intent.ACTION_VIEW , uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            startActivity(intent)


        }catch (e:ActivityNotFoundException){
            startActivity(Intent(Intent.ACTION_VIEW , Uri.parse("http://play.google.com/store/apps/details?id=" + applicationContext.packageName)))
        }



    }

    /**
     * Returns true for share and rate; every other item goes to the superclass, which keeps its
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = true
        when(item.itemId){
            R.id.share ->{Log.d("Important", " item id = ${item.itemId} share clicked")
                share()
            }

            R.id.rate ->{
                Log.d("Important", " rate clicked ")
                rate()

            }

            else ->{handled = super.onOptionsItemSelected(item)}
        }

        return handled
    }


}
