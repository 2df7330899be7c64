package html.validation;

import dialog.ConfirmDialog;

import validation.ValidationError;

/**
 * Each check reports a pass flag and its TagError along with the dialog in use.
 */
public interface TagValidationListener {
	void onErrorReported(ValidationError validationError, ConfirmDialog confirmDialog);

	void onChildChecked(boolean passed, ConfirmDialog confirmDialog, TagError error);

	void onParentChecked(boolean passed, ConfirmDialog confirmDialog, TagError error);
	void onTagValidated(boolean passed, ConfirmDialog confirmDialog, TagError error);
}
