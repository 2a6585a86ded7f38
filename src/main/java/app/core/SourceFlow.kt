package app.core

import kotlinx.coroutines.flow.Flow

/** A flow whose values collectors share (StateFlowLambda makes a SharedCollector of it). */
interface SourceFlow : Flow<Any?>
