package attachment;

/**
 * Attachment side of the mail detail screen, held by its DetailPresenter.
 */
public class AttachmentPresenter {
}
