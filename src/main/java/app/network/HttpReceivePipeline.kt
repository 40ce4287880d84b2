/*
 * Defines a pipeline of five phases that interceptors run through in the order Before, State,
 * Monitoring, Engine and Receive. Only the Engine and Receive phases are public, so code outside
 * this class can attach interceptors only there.
 */
package app.network

import io.ktor.util.pipeline.Pipeline
import io.ktor.util.pipeline.PipelinePhase

class HttpReceivePipeline(
    override val developmentMode: Boolean = true
) :
    Pipeline<Any, HttpRequestBuilder>(
        beforePhase,
        statePhase,
        monitoringPhase,
        enginePhase,
        receivePhase,
    ) {
    companion object {
        private val beforePhase = PipelinePhase("Before")
        private val statePhase = PipelinePhase("State")
        private val monitoringPhase = PipelinePhase("Monitoring")
        val enginePhase = PipelinePhase("Engine")
        val receivePhase = PipelinePhase("Receive")
    }
}
