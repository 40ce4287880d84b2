/*
 * Defines the send pipeline's five phases, run in the order Before, State, Transform, Render and
 * Send. Before, Render and Send are public, so code outside this class can attach interceptors at
 * those points.
 */
package app.network

import io.ktor.util.pipeline.Pipeline
import io.ktor.util.pipeline.PipelinePhase

class HttpSendPipeline(
    override val developmentMode: Boolean = true
) :
        Pipeline<Any, HttpRequestBuilder>(
            beforePhase,
            statePhase,
            transformPhase,
            renderPhase,
            sendPhase,
        ) {
    companion object {
        val beforePhase = PipelinePhase("Before")
        private val statePhase = PipelinePhase("State")
        private val transformPhase = PipelinePhase("Transform")
        val renderPhase = PipelinePhase("Render")
        val sendPhase = PipelinePhase("Send")
    }
}
