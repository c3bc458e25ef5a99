package com.selmerix.dashBoard.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selmerix.R

/**
 * About us screen, opened from the home screen's About us button and the drawer.
 */
class AboutUS : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
    }
}
