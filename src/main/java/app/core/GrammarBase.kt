package app.core

/** A piece of a grammar: a pattern, or grammars made of other pieces. */
abstract class GrammarBase
