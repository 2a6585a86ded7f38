package app.core;

/** Hears that a request was refused for wrong credentials (HTTP 401). */
public interface UserAuthListener {
    void onUserAuthentificationWrong();
}
