package com.selmerix.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.selmerix.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class Utilites {

    companion object{

        fun fragmentInitializer(pActivity: AppCompatActivity, pFragment: Fragment, isbackStack: Boolean) {
            // The class name is both the fragment tag and the back-stack entry name, so each
            // fragment class is tracked once.
            val mFragmentTag = pFragment.javaClass.name
            val mFragmentManager = pActivity.supportFragmentManager
            // With flags 0 this pops back to the entry with this name, keeping that entry. It
            // returns false when nothing was popped, and only then is the tag lookup tried.
            if (!mFragmentManager.popBackStackImmediate(mFragmentTag, 0)) {
                val mFragment = mFragmentManager.findFragmentByTag(mFragmentTag)
                if (mFragment == null) {
                    val mFragmentTransaction = mFragmentManager.beginTransaction()
                    mFragmentTransaction.replace(R.id.container, pFragment, mFragmentTag)
                    if (isbackStack) {
                        mFragmentTransaction.addToBackStack(pFragment.javaClass.name)
                    }
                    mFragmentTransaction.commit()
                }
            }
        }

        fun downloadImagefromPath(pUrl: String, pView: ImageView) {
            Glide
                    .with(pView.context)
                    .load(pUrl)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .into(pView)
        }

        /**
         * This Method is use to clear the whole stack of fragments if want stack limit is some.
         *
         * @param pActivity To get reference to fragment manager.
         */
        fun clearFragmentBackStack(pActivity: AppCompatActivity) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued and
            // runs later, not before this returns.
            pActivity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        fun hideKeyboard(pActivity: Activity, pView: View) {
            val imm = pActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            // When none has focus, the given view's window serves.
            var view = pActivity.currentFocus ?: pView
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            // This also keeps the keyboard hidden when the window regains focus.
            pActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }


        /**
         * This method is used to set the text of the textview for progress of the seekbar.
         *
         * @param pSeekBar progress of seekbar
         * @param pView view to set the progress text
         */
        fun setProgressBarListener(pSeekBar: SeekBar, pView: TextView) {
            pSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Example: progress 25 shows "25 " followed by the Distance_km string.
                    val mDistance = progress.toString() + " "
                    pView.text = mDistance + pView.context.getString(R.string.Distance_km)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })
        }

        /**
         * This method is used to get difference between the current time and start time.
         *
         * @param pDate start date to calculate the difference
         * @return difference between start date and current date
         */
        fun getElapsedTime(pDate: String, pContext: Context): String? {
            var mRemainigTime: String? = null
            val format = SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.US)
            try {
                val c = Calendar.getInstance()
                // The current time is formatted and parsed back with the same pattern, so both
                // dates drop milliseconds and are read the same way. If pDate does not parse, the
                // method returns null.
                val d1 = format.parse(format.format(c.time))
                val d2 = format.parse(pDate)
                mRemainigTime = formatDifference(pContext, d1!!, d2!!)

            } catch (e: ParseException) {
                e.printStackTrace()

            }
            return mRemainigTime
        }

        /**
         * This method is used to calculate the difference between two dates.
         *
         * @param pContext application context to get the resource
         * @param startDate start date to calculate the difference
         * @param endDate   end date to calculate the difference
         * @return difference
         */
        private fun formatDifference(pContext: Context, startDate: Date, endDate: Date): String {

            // This is an absolute difference, so a date in the future also gives a positive span,
            // still ending in "ago".
            var different = if (endDate.time > startDate.time) endDate.time - startDate.time else startDate.time - endDate.time

            val secondsInMilli = 1000L
            val minutesInMilli = secondsInMilli * 60
            val hoursInMilli = minutesInMilli * 60
            val daysInMilli = hoursInMilli * 24

            // Example: 93,784,000 ms is 1 day, 2 h, 3 min and 4 s. The rules below print only days
            // and hours, followed by "ago".
            val elapsedDays = different / daysInMilli
            different = different % daysInMilli

            val elapsedHours = different / hoursInMilli
            different = different % hoursInMilli

            val elapsedMinutes = different / minutesInMilli
            different = different % minutesInMilli

            val elapsedSeconds = different % minutesInMilli / secondsInMilli

            var timerDiff = ""

            if (elapsedDays > 0) {
                timerDiff = timerDiff + elapsedDays + " " + pContext.getString(R.string.days) + " "
            }
            if (elapsedHours > 0) {
                timerDiff = timerDiff + elapsedHours + " " + pContext.getString(R.string.hour) + " "
            }
            // Minutes are left out when days and hours are both non-zero. Seconds are left out
            // when minutes and hours are both non-zero.
            if (elapsedMinutes > 0 && !(elapsedDays > 0 && elapsedHours > 0)) {
                timerDiff = timerDiff + elapsedMinutes + " " + pContext.getString(R.string.minutes) + " "
            }
            if (elapsedSeconds > 0 && !(elapsedMinutes > 0 && elapsedHours > 0)) {
                timerDiff = timerDiff + elapsedSeconds + " " + pContext.getString(R.string.seconds) + " "
            }
            // A zero difference gives just "ago".
            timerDiff += "ago"
            return timerDiff

        }

        /**
         * This method is used to check the session authentication.
         *
         * @param pActivity
         * @param pMessage  session expire message
         */
        fun checksessionisExpire(pActivity: Activity, pMessage: String) {
            // Skipping a finishing activity avoids attaching a dialog to a window that is going
            // away.
            if (!pActivity.isFinishing)
                UIHandlerUtility.showExpireDialog(pActivity, pActivity.resources.getString(R.string.snack_tracker), pMessage)
        }
    }

}
