package rulelist;

/**
 * Row actions of the rule list: a tap edits the rule, the remove button asks before deleting it.
 */
public interface RuleListListener {
    void openEditDialog(int position);

    void confirmRemove(int position);
}
