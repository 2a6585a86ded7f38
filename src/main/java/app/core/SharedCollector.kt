package app.core

/** A collector of [source]'s values (StateFlowLambda makes one each time it runs). */
class SharedCollector(val source: SourceFlow)
