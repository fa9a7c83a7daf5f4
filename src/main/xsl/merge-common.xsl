<?xml version="1.0" encoding="UTF-8"?>
<!--
  The merge shared by the staging stylesheets. The input is a <wrapper>
  holding the root element of each component's file in list order; the output
  is one file under the first root's name (root-name when there is no input)
  holding the entries of every file. Entries are keyed by their name and their
  PAGE_ID, ID or NAME (an entry with none, and APPLICATION_THEME, by its name
  alone); of entries of the same key the highest-priority component's is kept:
  the first in the list when highest-first, else the last.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes" encoding="UTF-8"/>

  <xsl:param name="highest-first" select="true()"/>
  <xsl:param name="root-name" select="'CONFIG'"/>

  <xsl:key name="entry" match="/wrapper/*/*" use="concat(local-name(), '|',
    (@PAGE_ID|@ID|@NAME[not(parent::APPLICATION_THEME)])[1])"/>

  <xsl:template match="/wrapper">
    <xsl:choose>
      <xsl:when test="*">
        <xsl:element name="{name(*[1])}" namespace="{namespace-uri(*[1])}">
          <xsl:copy-of select="*[1]/@*"/>
          <xsl:for-each select="*/*">
            <xsl:variable name="same" select="key('entry', concat(local-name(), '|',
              (@PAGE_ID|@ID|@NAME[not(parent::APPLICATION_THEME)])[1]))"/>
            <xsl:if test="($highest-first and generate-id() = generate-id($same[1]))
              or (not($highest-first) and generate-id() = generate-id($same[last()]))">
              <xsl:copy-of select="."/>
            </xsl:if>
          </xsl:for-each>
        </xsl:element>
      </xsl:when>
      <xsl:otherwise>
        <xsl:element name="{$root-name}"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
