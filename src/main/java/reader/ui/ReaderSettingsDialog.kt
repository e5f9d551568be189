/*
 * Builds the reader settings dialog from a custom layout and fills its slider, check boxes and
 * text fields from the MainActivity view model's column count and appearance settings. onAttach
 * runs first and fails with ClassCastException unless the host is a SettingsDialogListener.
 * onCreateDialog builds the dialog through a PdfDocument builder. It passes this fragment to
 * SettingsApplyListener for both buttons, 0 for positive and 1 for negative, and to
 * SliderLabelUpdater for the slider.
 */
package reader.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.appcompat.app.AlertDialog
import app.epub.PdfDocument
import com.selretia.renvovio.R
import com.selretia.renvovio.activity.MainActivity
import com.google.android.material.slider.Slider

/** 阅读器设置对话框 提供应用设置选项，如列表列数、显示选项等 能够接收设置更改并通知Activity*/
class ReaderSettingsDialog : DialogFragment() {
    /**
     * Read once in onCreateDialog from the system configuration; any value other than portrait
     * sets the slider 4 below the column count.
     */
    @JvmField var orientation = Configuration.ORIENTATION_PORTRAIT

    /**
     * Built once in onCreateDialog and returned from it.
     */
    private lateinit var dialog: AlertDialog
    lateinit var listCntSlider: Slider
    @JvmField var listCountText: TextView? = null
    /**
     * The check boxes map to differently named settings: crop to showProgress, dual page to
     * showTextBlock, smooth scroll to showName, keep screen on to showInfo, fullscreen to
     * showExtension.
     */
    @JvmField var cropCheckBox: CheckBox? = null
    @JvmField var dualPageCheckBox: CheckBox? = null
    @JvmField var smoothScrollCheckBox: CheckBox? = null
    @JvmField var keepScreenOnCheckBox: CheckBox? = null
    @JvmField var fullscreenCheckBox: CheckBox? = null
    /**
     * The inputs show, in order, textBlockHeight for page size, nameTextSize for prefetch,
     * nameMaxLines for margin and infoTextSize for spacing.
     */
    lateinit var pageSizeInput: EditText
    lateinit var prefetchInput: EditText
    /**
     * Set in onAttach, which runs before onCreateDialog.
     */
    lateinit var settingsListener: SettingsDialogListener
    lateinit var marginInput: EditText
    lateinit var spacingInput: EditText

    override
    fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A fragment without an activity cannot build the dialog, so this throws
        // IllegalStateException.
        val activity = getActivity()
            ?: throw IllegalStateException("Activity cannot be null")
        val builder = PdfDocument(activity, R.style.AlertDialogTheme)
        val inflater = requireActivity().layoutInflater
        // Inflated with no parent because the dialog takes the view; hence the lint suppression.
        @SuppressLint("InflateParams") val view = inflater.inflate(R.layout.dialog_reader_settings, null)
        builder.view = view // 设置自定义布局
        builder.title = getString(R.string.settings)

        // 设置确认按钮
        builder.setPositiveButton(SettingsApplyListener(this, 0))

        // 设置取消按钮
        builder.setNegativeButton(SettingsApplyListener(this, 1))
        //创建对话框
        dialog = builder.buildDialog()

        // 获取当前设置并更新UI
        val mainActivity = getActivity() as MainActivity

        // 给列数滑块添加监听器，实时更新文本
        orientation = Resources.getSystem().configuration.orientation
        // 加载并显示当前的列表列数设置
        val listCount = mainActivity.getViewModel().getColumnCount()
        listCountText = view?.findViewById(R.id.list_count_text)
        // The text shows listCount as returned, while the slider below may be set 4 lower.
        listCountText?.setText(listCount.toString())
        listCntSlider = view?.findViewById<Slider>(R.id.list_count_slider)!!
        //更新行列数文字
        listCntSlider.addOnChangeListener(SliderLabelUpdater(this))
        // In landscape the slider shows 4 fewer than the columns shown, which is the stored count:
        // getColumnCount() adds 4 there. Example: 4 stored columns show 8 in landscape and set the
        // slider to 4, which SettingsApplyListener stores back as it is.
        listCntSlider.setValue((if (Configuration.ORIENTATION_PORTRAIT != orientation) listCount - 4 else listCount).toFloat())

        //设置当前状态提示
        val viewModel = mainActivity.getViewModel()
        cropCheckBox = view?.findViewById(R.id.crop_checkbox)
        (cropCheckBox as CheckBox).setChecked(viewModel.getAppearanceSettings().showProgress)
        dualPageCheckBox = view?.findViewById(R.id.dual_page_checkbox)
        (dualPageCheckBox as CheckBox).setChecked(viewModel.getAppearanceSettings().showTextBlock)
        smoothScrollCheckBox = view.findViewById(R.id.smooth_scroll_checkbox)
        (smoothScrollCheckBox as CheckBox).setChecked(viewModel.getAppearanceSettings().showName)
        keepScreenOnCheckBox = view.findViewById(R.id.keep_screen_on_checkbox)
        (keepScreenOnCheckBox as CheckBox).setChecked(viewModel.getAppearanceSettings().showInfo)
        fullscreenCheckBox = view.findViewById(R.id.fullscreen_checkbox)
        (fullscreenCheckBox as CheckBox).setChecked(viewModel.getAppearanceSettings().showExtension)

        // 初始化输入框UI
        val settings = mainActivity.getViewModel()
        // Each input is required; a missing one fails here through the non-null assertion.
        pageSizeInput = view.findViewById(R.id.page_size_input)!!
        pageSizeInput.setText(settings.getAppearanceSettings().textBlockHeight.toString()) // 加载缓存值

        prefetchInput = view.findViewById(R.id.prefetch_count_input)!!
        prefetchInput.setText(settings.getAppearanceSettings().nameTextSize.toString())

        marginInput = view.findViewById(R.id.margin_input)!!
        marginInput.setText(settings.getAppearanceSettings().nameMaxLines.toString())

        spacingInput = view.findViewById(R.id.spacing_input)!!
        spacingInput.setText(settings.getAppearanceSettings().infoTextSize.toString())

        return dialog
    }


    // 确保宿主 Activity 实现接口
    override
    /**
     * Any host that is not a SettingsDialogListener makes attaching fail with a ClassCastException
     * whose message carries the host's toString().
     */
    fun onAttach(context: Context) {
        super.onAttach(context)
        // 验证宿主Activity是否实现了回调接口
        try {
            settingsListener = context as SettingsDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement NoticeDialogListener")
        }
    }
}
