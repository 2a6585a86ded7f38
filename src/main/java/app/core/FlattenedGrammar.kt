/*
 * Composite grammar that keeps its children in one list and keeps their order. It splices in the
 * children of any nested FlattenedGrammar, and since those were flattened the same way, the list
 * never holds a FlattenedGrammar.
 */
package app.core

class FlattenedGrammar(grammars: List<GrammarBase>) : GrammarBase(), GrammarProvider {
    @JvmField
    val grammars: ArrayList<GrammarBase>

    init {
        val mutableList = ArrayList<GrammarBase>()
        for (grammar in grammars) {
            if (grammar is FlattenedGrammar) {
                mutableList.addAll(grammar.getGrammars())
            } else {
                mutableList.add(grammar)
            }
        }

        this.grammars = mutableList
    }

    override fun getGrammars(): List<GrammarBase> {
        return grammars
    }
}
