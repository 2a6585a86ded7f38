package de.rendavia.mticket.fragment.context;

/** Gives a screen the cart it works on. */
public interface CartContextProvider {
    CartContext getCartContext();
}
