/*
 * Lists the kinds of failure a tag validation check can report.
 */
package html.validation;

public enum TagError {
    FatalTagMissing,
    NotAllowedTag,
    RequiredParentMissing,
    UnclosedTag,
    UniqueTagDuplicated,
    Deprecated,
    UnpermittedChild,
    Unknown;

}
