package app.base;

import model.ModelBase;

/**
 * This class adds nothing to ModelBase and only gives a distinct base type.
 */
public class BaseAppObject extends ModelBase {
}
