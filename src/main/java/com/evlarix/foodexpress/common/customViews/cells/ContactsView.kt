/*
 * Builds a contacts block from ConfigManager.shared: phone and email rows that open a dialer or an
 * email chooser, plus one or two rows of icon buttons for social links. Callers must invoke
 * setupContacts after construction. It stores the fragment that starts every intent and fills the
 * text rows. It then rebuilds buttonsArray with one addButtonWithLinkToButtonsArray call per
 * network, and setupButtonsInButtonsArray places those buttons into the top and bottom stack
 * views. Sections with no data are hidden, and the whole view is hidden when nothing is
 * configured.
 */
package com.evlarix.foodexpress.common.customViews.cells

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.evlarix.foodexpress.R
import com.evlarix.foodexpress.api.profile.ConfigManager
import com.evlarix.foodexpress.appManagers.helpers.ThemeManager
import com.evlarix.foodexpress.common.customViews.base.imageViewsColors.ImageViewBarColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewAlphaColors
import com.evlarix.foodexpress.common.customViews.base.textViewsColors.TextViewBarColors

class ContactsView : LinearLayout {

    /**
     * Used to launch the social-link intents when a button is tapped; setupContacts assigns it
     * before it creates any button.
     */
    private var parentFragment: Fragment? = null
    /**
     * Holds the buttons built for the current configuration, in the order they were added.
     * setupContacts clears it on each call, so calling again does not duplicate icons.
     */
    private val buttonsArray = mutableListOf<ImageViewBarColors>()

    /**
     * Every constructor inflates view_contacts into this layout, so the child ids looked up later
     * exist however the view is created.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_contacts, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_contacts, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_contacts, this)
    }

    /**
     * Creates a 48dp square icon with 6dp padding and 8dp side margins, then appends it to
     * buttonsArray. An empty link adds nothing. The click handler does not use the link argument;
     * it reads the URL again from ConfigManager.shared by type when the button is tapped.
     */
    private fun addButtonWithLinkToButtonsArray(link: String, type: String) {
        if (link.isEmpty()) return
        val button = ImageViewBarColors(context)

        button.setPadding(dpToPixels(6), dpToPixels(6), dpToPixels(6), dpToPixels(6))

        val buttonLayoutParams = LinearLayout.LayoutParams(dpToPixels(48), dpToPixels(48))
        buttonLayoutParams.setMargins(dpToPixels(8), 0, dpToPixels(8), 0)
        button.layoutParams = buttonLayoutParams

        // The type key picks the icon. An unrecognised key returns early, so no button is added
        // for it.
        when (type) {
            "appContactsWhatsApp" -> {
                button.setImageResource(R.drawable.ic_contacts_whatsapp)
            }
            "appContactsInstagram" -> {
                button.setImageResource(R.drawable.ic_contacts_instagram)
            }
            "appContactsYoutube" -> {
                button.setImageResource(R.drawable.ic_contacts_youtube)
            }
            "appContactsTwitter" -> {
                button.setImageResource(R.drawable.ic_contacts_twitter)
            }
            "appContactsTelegramm" -> {
                button.setImageResource(R.drawable.ic_contacts_telegramm)
            }
            "appContactsSkype" -> {
                button.setImageResource(R.drawable.ic_contacts_skype)
            }
            "appContactsViber" -> {
                button.setImageResource(R.drawable.ic_contacts_viber)
            }
            "appContactsFacebook" -> {
                button.setImageResource(R.drawable.ic_contacts_facebook)
            }
            "appContactsOk" -> {
                button.setImageResource(R.drawable.ic_contacts_ok)
            }
            "appContactsVk" -> {
                button.setImageResource(R.drawable.ic_contacts_vkontakte)
            }
            else -> return
        }

        button.updateColorState()
        button.setOnClickListener {
            // Maps the type to an ACTION_VIEW intent for the matching configured URL. The else
            // branch gives null, and then no activity is started.
            val intent = when (type) {
                "appContactsWhatsApp" -> {
                    Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.shared.appContactsWhatsApp))
                }
                "appContactsInstagram" -> {
                    Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.shared.appContactsInstagram))
                }
                "appContactsYoutube" -> {
                    Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.shared.appContactsYoutube))
                }
                "appContactsTwitter" -> {
                    Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.shared.appContactsTwitter))
                }
                "appContactsTelegramm" -> {
                    Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.shared.appContactsTelegramm))
                }
                "appContactsSkype" -> {
                    Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.shared.appContactsSkype))
                }
                "appContactsViber" -> {
                    Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.shared.appContactsViber))
                }
                "appContactsFacebook" -> {
                    Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.shared.appContactsFacebook))
                }
                "appContactsOk" -> {
                    Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.shared.appContactsOk))
                }
                "appContactsVk" -> {
                    Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.shared.appContactsVk))
                }
                else -> null
            }
            intent?.let {
                parentFragment?.startActivity(intent)
            }
        }
        // Reached only for a non-empty link with a recognised type.
        buttonsArray.add(button)
    }

    /**
     * Treats the argument as dp and returns pixels, truncated. For example,
     * 48 at density 2.0 gives 96 and 6 at density 1.5 gives 9.
     */
    private fun dpToPixels(dp: Int): Int {

        val metrics = resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt()
    }

    /**
     * Empties both rows first, so a repeated call leaves no stale buttons. With no buttons, both
     * rows are hidden. With five or fewer, every button goes on the top row. With six or more,
     * even indices go on the top row and odd indices on the bottom. For example, seven buttons put
     * 0, 2, 4 and 6 on top and 1, 3 and 5 below.
     */
    private fun setupButtonsInButtonsArray() {

        findViewById<LinearLayout>(R.id.topStackView)?.removeAllViews()
        findViewById<LinearLayout>(R.id.bottomStackView)?.removeAllViews()

        if (buttonsArray.size <= 0) {
            findViewById<LinearLayout>(R.id.topStackView)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.bottomStackView)?.visibility = View.GONE
            return
        }

        // With more than five buttons, odd-indexed ones go to the second row
        for (i in 0..buttonsArray.size - 1) {

            val button = buttonsArray[i]
            val stackView =
                    if (buttonsArray.size > 5 && i % 2 != 0) {
                        findViewById<LinearLayout>(R.id.bottomStackView)
                    } else {
                        findViewById<LinearLayout>(R.id.topStackView)
                    }

            stackView.addView(button)
        }
    }

    /**
     * Fills and wires the whole view from ConfigManager.shared. The phone and email rows show
     * their value and description when the value is non-empty and are hidden otherwise.
     */
    fun setupContacts(parentFragment: Fragment) {

        this.parentFragment = parentFragment

        // Both contact values are drawn in the theme's bar color.
        val barColor = ThemeManager.getColor(ThemeManager.key_barColor)
        findViewById<TextViewBarColors>(R.id.contactsPhoneText)?.setTextColor(barColor)
        findViewById<TextViewBarColors>(R.id.contactsEmailText)?.setTextColor(barColor)

        if (ConfigManager.shared.appPhone.isNotEmpty()) {
            findViewById<TextViewBarColors>(R.id.contactsPhoneText)?.text = ConfigManager.shared.appPhone
            findViewById<TextViewAlphaColors>(R.id.contactsPhoneDescribtionText)?.text = ConfigManager.shared.appPhoneInfo
        } else {
            findViewById<LinearLayout>(R.id.contactsPhone)?.visibility = View.GONE
        }

        if (ConfigManager.shared.appEmail.isNotEmpty()) {
            findViewById<TextViewBarColors>(R.id.contactsEmailText)?.text = ConfigManager.shared.appEmail
            findViewById<TextViewAlphaColors>(R.id.contactsEmailDescribtionText)?.text = ConfigManager.shared.appEmailInfo
        } else {
            findViewById<LinearLayout>(R.id.contactsEmail)?.visibility = View.GONE
        }

        // The listener is attached even when the row is hidden; a hidden row cannot receive taps.
        findViewById<LinearLayout>(R.id.contactsPhone)?.setOnClickListener {
            var callStringPure = ConfigManager.shared.appPhone
            // Strips every char but digits and "+". For example, "+1 (555) 010" dials "+1555010".
            callStringPure = callStringPure.replace(Regex("[^+\\d]+"), "")
            parentFragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$callStringPure")))
        }

        // Opens a mailto SENDTO intent inside a chooser titled "Send Email".
        findViewById<LinearLayout>(R.id.contactsEmail)?.setOnClickListener {
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${ConfigManager.shared.appEmail}"))
            parentFragment.startActivity(Intent.createChooser(emailIntent, "Send Email"))
        }

        buttonsArray.clear()

        // The order of these calls sets the order of the buttons, from Facebook first to Viber
        // last. When there are more than five buttons, this order also decides which row each one
        // lands on.
        addButtonWithLinkToButtonsArray(ConfigManager.shared.appContactsFacebook, "appContactsFacebook")
        addButtonWithLinkToButtonsArray(ConfigManager.shared.appContactsInstagram, "appContactsInstagram")
        addButtonWithLinkToButtonsArray(ConfigManager.shared.appContactsYoutube, "appContactsYoutube")
        addButtonWithLinkToButtonsArray(ConfigManager.shared.appContactsVk, "appContactsVk")
        addButtonWithLinkToButtonsArray(ConfigManager.shared.appContactsWhatsApp, "appContactsWhatsApp")
        addButtonWithLinkToButtonsArray(ConfigManager.shared.appContactsTelegramm, "appContactsTelegramm")
        addButtonWithLinkToButtonsArray(ConfigManager.shared.appContactsOk, "appContactsOk")
        addButtonWithLinkToButtonsArray(ConfigManager.shared.appContactsTwitter, "appContactsTwitter")
        addButtonWithLinkToButtonsArray(ConfigManager.shared.appContactsSkype, "appContactsSkype")
        addButtonWithLinkToButtonsArray(ConfigManager.shared.appContactsViber, "appContactsViber")

        // Runs only after every button has been added, because the row split depends on the total
        // count.
        setupButtonsInButtonsArray()

        // Hides the entire view only when there are no social buttons, no email and no phone.
        if (buttonsArray.size <= 0 && ConfigManager.shared.appEmail.isEmpty() && ConfigManager.shared.appPhone.isEmpty()) {
            visibility = View.GONE
        }

    }
}
