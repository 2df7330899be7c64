/*
 * Forwards each HtmlModificationListener callback to one TagValidationListener method. HTML errors
 * go to onChildChecked, ugly HTML to onParentChecked, user-defined modifications to
 * onTagValidated, and condition modifications to onErrorReported.
 */
package html.validation;

import org.htmlcleaner.TagNode;
import org.htmlcleaner.audit.ErrorType;
import org.htmlcleaner.audit.HtmlModificationListener;
import org.htmlcleaner.conditional.ITagNodeCondition;

/**
 * Passes what HtmlCleaner reports while cleaning on to a TagValidationListener. Add it with
 * CleanerProperties.addHtmlModificationListener.
 */
public class TagValidationReporter implements HtmlModificationListener {

    public final TagValidationListener listener;

    public TagValidationReporter(TagValidationListener listener) {
        this.listener = listener;
    }

    @Override
    public void fireHtmlError(boolean safety, TagNode tagNode, ErrorType errorType) {
        // The ErrorType is mapped to a TagError by constant name through TagError.valueOf. The two
        // other callbacks that receive an ErrorType map it the same way.
        listener.onChildChecked(safety, tagNode, TagError.valueOf(errorType.name()));
    }

    @Override
    public void fireUglyHtml(boolean safety, TagNode tagNode, ErrorType errorType) {
        listener.onParentChecked(safety, tagNode, TagError.valueOf(errorType.name()));
    }

    @Override
    public void fireConditionModification(ITagNodeCondition condition, TagNode tagNode) {
        listener.onErrorReported(condition, tagNode);
    }

    @Override
    public void fireUserDefinedModification(boolean safety, TagNode tagNode, ErrorType errorType) {
        listener.onTagValidated(safety, tagNode, TagError.valueOf(errorType.name()));
    }
}
