package app.core

/** A grammar made of the pieces it lists. */
interface GrammarProvider {
    fun getGrammars(): List<GrammarBase>
}
