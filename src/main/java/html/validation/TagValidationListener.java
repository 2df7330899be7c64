package html.validation;

import org.htmlcleaner.TagNode;

import org.htmlcleaner.conditional.ITagNodeCondition;

/**
 * Each check reports a pass flag and its TagError along with the tag node concerned.
 */
public interface TagValidationListener {
	void onErrorReported(ITagNodeCondition validationError, TagNode confirmDialog);

	void onChildChecked(boolean passed, TagNode confirmDialog, TagError error);

	void onParentChecked(boolean passed, TagNode confirmDialog, TagError error);
	void onTagValidated(boolean passed, TagNode confirmDialog, TagError error);
}
