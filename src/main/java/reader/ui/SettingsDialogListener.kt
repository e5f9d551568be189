package reader.ui

/** Host of ReaderSettingsDialog; the dialog applies its changes through this activity. */
interface SettingsDialogListener
