/*
 * Rebuilds many parcelable types through one Parcelable.Creator, with the type chosen by kind.
 * createFromParcel reads each type's fields in a fixed order that must mirror how they were
 * written, either inside the type's own constructor or field by field here. Kinds outside 0 to 16
 * fall back to ParcelImpl. newArray picks an array element type from the same kind values.
 */
package app.parcel

import holder.ParcelBoolHolder
import intents.CacheEntry
import intents.FocusChangeEvent
import layoutstate.CleanupContinuation
import layoutstate.HtmlLoader
import layoutstate.ParcelFlags
import parcelstate.FontSizeUtils
import parcelstate.ParcelItem
import parcelstate.ParcelItemTwo
import parcelstate.ParcelList
import parcelstate.ParcelSection
import permission.PermissionHolder
import permission.PermissionRequest
import savedstate.ParcelInt

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

import androidx.versionedparcelable.ParcelImpl

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.Month
import com.google.android.material.datepicker.c_2

class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(parcel: Parcel): Any {
        when (kind) {
            0 -> { // AppContext
                val c = AppContext(parcel)
                // The constructor reads its part of the parcel first; element is then read with
                // readValue, which can carry a null Int.
                c.element = parcel.readValue(AppContext::class.java.classLoader) as Int?
                return c
            }
            1 -> { // ParcelInt
                val f = ParcelInt(parcel)
                // This is read after the constructor's own fields, so the writer must put this int
                // last.
                f.value = parcel.readInt()
                return f
            }
            2 -> return ParcelItem(parcel) // ParcelItem
            3 -> return ParcelItemTwo(parcel) // ParcelItemTwo
            4 -> { // FontSizeUtils
                val g = FontSizeUtils()
                g.name = parcel.readString()
                g.size = parcel.readInt()
                return g
            }
            5 -> { // ParcelList
                val l = ParcelList()
                l.text = null
                l.list3 = ArrayList()
                l.list4 = ArrayList()

                // Fields are read in write order. A list written as null reads back null and
                // overwrites the empty defaults set just above.
                l.list1 = parcel.createStringArrayList()
                l.list2 = parcel.createStringArrayList()
                l.array1 = parcel.createTypedArray(ParcelItem.CREATOR) as Array<ParcelItem?>?
                l.num1 = parcel.readInt()
                l.text = parcel.readString()
                l.list3 = parcel.createStringArrayList() as ArrayList<String?>?

                l.list4 = parcel.createTypedArrayList(ParcelItemTwo.CREATOR) as ArrayList<ParcelItemTwo?>?
                l.list5 = parcel.createTypedArrayList(FontSizeUtils.CREATOR) as ArrayList<FontSizeUtils?>?
                return l
            }
            6 -> return ParcelSection(parcel) // ParcelSection
            7 -> { // PermissionRequest
                // The PendingIntent is loaded with PermissionHolder's class loader; the flag is
                // true for any nonzero int.
                val intent = parcel.readParcelable<PendingIntent>(PermissionHolder::class.java.classLoader)
                val z = parcel.readInt() != 0
                return PermissionRequest(intent, z)
            }
            8 -> { // ParcelFlags
                val t = ParcelFlags()
                t.flag = parcel.readInt()
                t.number = parcel.readInt()
                // Only an exact 1 reads as true here, unlike the nonzero test in kind 7; a writer
                // that stores 2 gets false.
                t.isSet = parcel.readInt() == 1
                return t
            }
            9 -> { // HtmlLoader
                val e0 = HtmlLoader()
                e0.view = parcel.readInt()
                e0.content = parcel.readInt()
                e0.recyclerView = parcel.readInt() == 1

                // A count comes first, then readIntArray, which reads its own length and throws if
                // that length differs from the array size. For example, 3 is followed by a written
                // 3-element array; a count of 0 or less leaves store untouched.
                val readInt = parcel.readInt()
                if (readInt > 0) {
                    e0.store = IntArray(readInt)
                    parcel.readIntArray(e0.store!!)
                }
                return e0
            }
            10 -> { // CleanupContinuation
                val f0 = CleanupContinuation()
                f0.left = parcel.readInt()
                f0.top = parcel.readInt()

                var len = parcel.readInt()
                // leftCount keeps the raw count even when it is 0 or negative and no array is
                // read; topCount below works the same way.
                f0.leftCount = len
                if (len > 0) {
                    f0.leftArray = IntArray(len)
                    parcel.readIntArray(f0.leftArray!!)
                }

                len = parcel.readInt()
                f0.topCount = len
                if (len > 0) {
                    f0.topArray = IntArray(len)
                    parcel.readIntArray(f0.topArray!!)
                }

                // Three int-encoded booleans follow the arrays, and each is true only for 1.
                f0.isDirty = parcel.readInt() == 1
                f0.isCleared = parcel.readInt() == 1
                f0.isMatrixSaved = parcel.readInt() == 1

                // Items are rebuilt with HtmlLoader's class loader; a list written as null comes
                // back null.
                f0.items = parcel.readArrayList(HtmlLoader::class.java.classLoader) as ArrayList<HtmlLoader>?
                return f0
            }
            11 -> { // CalendarConstraints
                // The third Month is read before c1 but passed after it, so parcel order and
                // constructor order differ; a missing Month fails at !! with NullPointerException.
                val q1 = parcel.readParcelable<Month>(Month::class.java.classLoader)
                val q2 = parcel.readParcelable<Month>(Month::class.java.classLoader)
                val q3 = parcel.readParcelable<Month>(Month::class.java.classLoader)
                val c1 = parcel.readParcelable<c_2>(c_2::class.java.classLoader)
                val rInt = parcel.readInt()
                return CalendarConstraints(q1!!, q2!!, c1, q3!!, rInt)
            }
            12 -> {
                val rLong = parcel.readLong()
                return c_2(rLong)
            }
            13 -> { // Month
                val rInt = parcel.readInt()
                val rInt2 = parcel.readInt()
                return Month.create(rInt, rInt2)
            }
            14 -> { // FocusChangeEvent
                val rInt = parcel.readInt()
                // The leading int becomes the second constructor argument. A presence int follows,
                // and only a nonzero value means an Intent body comes next.
                val intent = if (parcel.readInt() != 0) Intent.CREATOR.createFromParcel(parcel) else null
                return FocusChangeEvent(intent, rInt)
            }
            15 -> { // CacheEntry
                // The IntentSender must be present or !! throws; the Intent may be null.
                val sender = parcel.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!
                val intent = parcel.readParcelable<Intent>(Intent::class.java.classLoader)
                val rInt = parcel.readInt()
                val rInt2 = parcel.readInt()
                return CacheEntry(sender, intent, rInt, rInt2)
            }
            16 -> { // ParcelBoolHolder
                val l = ParcelBoolHolder(parcel)
                // The value is stored as a byte, and any nonzero byte is true, unlike the int
                // encoding in kinds 8 to 10.
                l.value = parcel.readByte() != 0.toByte()
                return l
            }
        }
        // A wrong kind does not fail in this method; the parcel goes to ParcelImpl unread.
        return ParcelImpl(parcel)
    }

    override fun newArray(size: Int): Array<Any?> {
        when (kind) {
            // Each typed array is returned as Array<Any?>; the cast succeeds because JVM arrays
            // are covariant.
            0 -> return arrayOfNulls<AppContext>(size) as Array<Any?>
            1 -> return arrayOfNulls<ParcelInt>(size) as Array<Any?>
            2 -> return arrayOfNulls<ParcelItem>(size) as Array<Any?>
            3 -> return arrayOfNulls<ParcelItemTwo>(size) as Array<Any?>
            4 -> return arrayOfNulls<FontSizeUtils>(size) as Array<Any?>
            5 -> return arrayOfNulls<ParcelList>(size) as Array<Any?>
            6 -> return arrayOfNulls<ParcelSection>(size) as Array<Any?>
            7 -> return arrayOfNulls<PermissionHolder>(size) as Array<Any?>
            8 -> return arrayOfNulls<ParcelFlags>(size) as Array<Any?>
            9 -> return arrayOfNulls<HtmlLoader>(size) as Array<Any?>
            10 -> return arrayOfNulls<CleanupContinuation>(size) as Array<Any?>
            11 -> return arrayOfNulls<CalendarConstraints>(size) as Array<Any?>
            12 -> return arrayOfNulls<c_2>(size) as Array<Any?>
            13 -> return arrayOfNulls<Month>(size) as Array<Any?>
            14 -> return arrayOfNulls<FocusChangeEvent>(size) as Array<Any?>
            15 -> return arrayOfNulls<CacheEntry>(size) as Array<Any?>
            16 -> return arrayOfNulls<ParcelBoolHolder>(size) as Array<Any?>
        }
        // The default element type matches the ParcelImpl fallback in createFromParcel.
        return arrayOfNulls<ParcelImpl>(size) as Array<Any?>
    }
}
