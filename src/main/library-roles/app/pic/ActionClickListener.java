// Out of the build: the parts of
// src/main/java/app/pic/ActionClickListener.java
// that the app does not reach. R8 merged library code into that class (or inlined it
// there); the libraries themselves are on the class path now. Each block stands as it
// did in the first commit, with its lines there.

// lines 42-61
            case 1:
                ((com.google.android.material.datepicker.l_2) this.target).S();
                throw null;
            case 2:
                /**
                 * Each case casts target to the type it expects, and a target of another type
                 * throws ClassCastException.
                 */
                ClearTextDelegate clearTextDelegate = (ClearTextDelegate) this.target;
                EditText editText = clearTextDelegate.editText;
                // Without an EditText nothing is cleared and the icon state is left as it is.
                if (editText != null) {
                    Editable text = editText.getText();
                    // getText may return null, in which case only the clear is skipped and the
                    // icon refresh below still runs.
                    if (text != null) {
                        text.clear();
                    }
                    // The refresh runs after the clear, so it works from the emptied field.
                    clearTextDelegate.refreshIconState();
                    break;
                }
                break;
            case 3:
                /**
                 * Case 3 does no checks of its own and hands the click to the delegate's icon
                 * handler.
                 */
                IconClickDelegate iconClickDelegate = (IconClickDelegate) this.target;
                iconClickDelegate.onIconClick();
                break;

// lines 63-84
                PasswordToggleDelegate passwordDelegate = (PasswordToggleDelegate) this.target;
                /**
                 * Without an EditText, neither the transformation is switched nor the icon
                 * refreshed, as in case 2.
                 */
                EditText passwordText = passwordDelegate.editText;
                if (passwordText != null) {
                    // The selection end is saved before switching the transformation method and
                    // put back afterwards, so the cursor keeps its position. A value of -1 means
                    // no selection and is not restored.
                    int selectionEnd = passwordText.getSelectionEnd();
                    EditText shownText = passwordDelegate.editText;
                    // show the password if it is hidden, hide it otherwise
                    if (shownText != null && shownText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        passwordDelegate.editText.setTransformationMethod(null);
                    } else {
                        // getInstance returns one shared instance, so the instanceof test above
                        // recognises the hidden state on the next click.
                        passwordDelegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // For example, a cursor at 5 before the switch is set back to 5 after it.
                    if (selectionEnd >= 0) {
                        passwordDelegate.editText.setSelection(selectionEnd);
                    }
                    // The icon is refreshed after the switch so it shows the new visibility state.
                    passwordDelegate.refreshIconState();
                    break;
                }
                break;
