package app.datepicker;

/**
 * Receives the current selection, of type S, through onSelected.
 */
public abstract class SelectionListener<S> {

  /** Called with the current selection. */
  public abstract void onSelected(S selection);
}
