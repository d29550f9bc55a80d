package baselibrary.karision.com.baselibrary.model;

/**
 * Marks what a request hands back to its listener.
 */
public interface IBaseModel {
}
