/*
 * Groups string keys for flex layout properties, and the string values for several of them, as
 * compile-time constants nested by topic. Most property names are hyphenated, while multi-word
 * values such as flex_start use underscores, so matching must use these exact spellings.
 */
package com.velreren.qyui.flexbox.yoga

class FlexConstants {
    /**
     * Keys naming layout properties. min_height and max_height use underscores unlike the rest.
     */
    object PropertyNames {
        const val alignContent = "align-content"
        const val alignItems = "align-items"
        const val alignSelf = "align-self"
        const val direction = "direction"
        const val display = "display"
        const val justifyContent = "justify-content"
        const val overFlow = "over-flow"
        const val positionType = "position-type"
        const val wrap = "wrap"
        const val aspectRatio = "aspect-ratio"
        const val order = "order"
        const val grow = "grow"
        const val positionTop = "position-top"
        const val positionLeft = "position-left"
        const val positionRight = "position-right"
        const val positionBottom = "position-bottom"
        const val shrink = "shrink"
        const val basis = "basis"
        const val minHeight = "min_height"
        const val maxHeight = "max_height"
    }

    /**
     * The reversed forms add a _reverse suffix to row and column.
     */
    object FlexDirectionValues {
        const val column = "column"
        const val columnReverse = "column_reverse"
        const val row = "row"
        const val rowReverse = "row_reverse"
    }

    object AlignValues {
        const val auto = "auto"
        const val flexStart = "flex_start"
        const val center = "center"
        const val flexEnd = "flex_end"
        const val stretch = "stretch"
        const val baseline = "baseline"
    }

    object DisplayValues {
        const val flex = "flex"
        const val none = "none"
    }

    /**
     * Shares the flex_start, center and flex_end spellings with AlignValues and adds the two
     * spacing values.
     */
    object JustifyValues {
        const val flexStart = "flex_start"
        const val center = "center"
        const val flexEnd = "flex_end"
        const val spaceBetween = "space_between"
        const val spaceAround = "space_around"
    }

    object OverflowValues {
        const val visible = "visible"
        const val hidden = "hidden"
        const val scroll = "scroll"
    }

    object PositionTypeValues {
        const val relative = "relative"
        const val absolute = "absolute"
    }

    /**
     * No-wrap is spelled no_wrap, while the wrap value equals the wrap property name.
     */
    object WrapValues {
        const val noWrap = "no_wrap"
        const val wrap = "wrap"
    }
}
