/*
 * Maps an integer condition code to a drawable resource id with a single when expression. Several
 * codes share one drawable: for example, 13 and 34 both give brh. Any code with no branch, such as
 * 11, 12, 21 to 28 or a negative value, falls through to bt5.
 */
package app.location

import androidx.annotation.DrawableRes
import com.dh.bus.goldbee.R

// 将状况码映射为对应的图标资源 id
@DrawableRes
fun getIconResId(conditionCode: Int): Int {
    return when (conditionCode) {
        0 -> R.drawable.blw
        1 -> R.drawable.bst
        2 -> R.drawable.bsu
        3 -> R.drawable.bsv
        4 -> R.drawable.bsl
        5 -> R.drawable.bsm
        6 -> R.drawable.bsn
        7 -> R.drawable.bsp
        8 -> R.drawable.brf
        9 -> R.drawable.bsw
        10 -> R.drawable.bss
        13 -> R.drawable.brh
        14 -> R.drawable.bsx
        15 -> R.drawable.bt1
        16 -> R.drawable.bsy
        17 -> R.drawable.bsz
        18 -> R.drawable.bri
        19 -> R.drawable.bt0
        20 -> R.drawable.brg
        29, 35 -> R.drawable.brj
        30 -> R.drawable.brl
        31 -> R.drawable.bt3
        32 -> R.drawable.bri
        33 -> R.drawable.bt4
        34 -> R.drawable.brh
        36 -> R.drawable.brg
        44 -> R.drawable.bt2
        45, 46 -> R.drawable.brm
        else -> R.drawable.bt5
    }
}
