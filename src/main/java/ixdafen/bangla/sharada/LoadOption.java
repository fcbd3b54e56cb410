package ixdafen.bangla.sharada;

/**
 * How an image is loaded; the defaults are the only option.
 */
public class LoadOption {

    public static LoadOption defaults() {
        return new LoadOption();
    }
}
